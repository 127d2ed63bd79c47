package app.settings2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R

/** Title and text of the direct-projection confirm dialog. */
object ProjectionDialogTexts {
    val title: @Composable () -> Unit = { Text(stringResource(R.string.projection_extended_confirm_title)) }
    val text: @Composable () -> Unit = { Text(stringResource(R.string.projection_extended_confirm_body)) }
}
