package app.device.register

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.blindspot.BlindSpotController
import app.blindspot.BlindSpotSide
import app.blindspot.adjustTimer
import cleanup.ReleaseHandler
import com.fenvevia.norririx.R
import kotlinx.coroutines.launch

/** Rows of the settings screens. */
object ButtonColors {
    /**
     * A blind-spot side being adjusted in settings: while this row is shown the side's window
     * shows live whatever the car does; leaving it (onClick closes it) ends the adjustment.
     */
    @JvmStatic
    @Composable
    fun BlindSpotSideRow(side: BlindSpotSide, controller: BlindSpotController, onClick: () -> Unit) {
        DisposableEffect(side, controller) {
            // The side is recorded before the timer coroutine starts so that the coroutine sees
            // it.
            controller.requestedSide = side
            controller.scope.launch { adjustTimer(side, controller) }
            // The loop shows the requested side even while the blind-spot switch is off.
            controller.ensureStarted()
            ReleaseHandler(controller, 10)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(if (side == BlindSpotSide.LEFT) R.string.settings_blindspot_side_left_adjusting else R.string.settings_blindspot_side_right_adjusting),
                modifier = Modifier.weight(1f),
                color = theme.TextColors.textColor,
                fontSize = 14.sp,
            )
            TextButton(onClick = onClick) { Text(stringResource(R.string.settings_blindspot_side_done)) }
        }
    }
}
