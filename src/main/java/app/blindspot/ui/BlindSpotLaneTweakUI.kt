package app.blindspot.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.blindspot.BlindSpotController
import app.blindspot.BlindSpotSide
import app.blindspot.rememberAdjustContent
import app.device.register.ButtonColors

/** The adjust card of [side]: its window shown live while open, with the side's size and place rows. */
@Composable
fun BlindSpotLaneTweakUI(side: BlindSpotSide, controller: BlindSpotController, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("blind_spot", android.content.Context.MODE_PRIVATE) }
    ButtonColors.BlindSpotSideRow(side, controller, onDismiss)
    Column { with(rememberAdjustContent(side, prefs, controller, onDismiss)) { Content() } }
}
