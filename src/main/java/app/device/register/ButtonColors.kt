package app.device.register

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import android.content.SharedPreferences
import app.blindspot.ApplyRotationCoroutine
import app.blindspot.BlindSpotController
import app.blindspot.BlindSpotSide
import app.blindspot.adjustTimer
import cleanup.ReleaseHandler
import com.fenvevia.norririx.R
import kotlinx.coroutines.CoroutineScope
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

    /**
     * Saves the adjust card's size and offset: on the cluster ([pipEnabled]) under [xKey]/[yKey]
     * (size) and [rxKey]/[ryKey] (offset), on the centre under [wKey]/[hKey] (size) and
     * [wLabel]/[hLabel] (offset); then the controller re-lays its windows.
     */
    @JvmStatic
    fun applyPipLayout(
        prefs: SharedPreferences, pipEnabled: Boolean, xKey: String, yKey: String, rxKey: String, ryKey: String,
        wKey: String, hKey: String, wLabel: String, hLabel: String, controller: BlindSpotController,
        w: MutableState<Int>, h: MutableState<Int>, x: MutableState<Int>, y: MutableState<Int>,
    ) {
        val editor = prefs.edit()
        if (pipEnabled) {
            editor.putInt(xKey, w.value).putInt(yKey, h.value).putInt(rxKey, x.value).putInt(ryKey, y.value)
        } else {
            editor.putInt(wKey, w.value).putInt(hKey, h.value).putInt(wLabel, x.value).putInt(hLabel, y.value)
        }
        editor.apply()
        @Suppress("UNCHECKED_CAST")
        controller.scope.launch(block = ApplyRotationCoroutine(controller, null) as suspend CoroutineScope.() -> Unit)
    }
}
