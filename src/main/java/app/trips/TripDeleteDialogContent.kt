package app.trips

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R

/**
 * Stateless dialog title content, so one shared instance serves all callers.
 */
object TripDeleteDialogContent {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(stringResource(R.string.trips_delete_dialog_title))
    }
}
