package dialogs

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R

/** The direct-projection confirm button: saves direct mode and closes the dialog. */
class ProjectionConfirmContent(
    val context: Context,
    val prefs: SharedPreferences,
    val showDirectSection: MutableState<Boolean>,
    val isVirtualDisplay: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            prefs.edit().putBoolean("direct_projection_enabled", true).apply()
            isVirtualDisplay.value = true
            showDirectSection.value = false
        }) { Text(stringResource(R.string.projection_extended_confirm_ok)) }
    }
}
