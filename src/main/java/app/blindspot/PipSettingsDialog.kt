/*
 * Builds the PiP size and offset settings dialog in Compose. SettingsDialog keeps four percentage
 * values, a dirty marker and an error text as remembered state, starts a calibration preview
 * effect once, and passes all of it to PipSettingsContent inside a Dialog. The helper object
 * resets the marker to -1 and restarts capture off the main thread.
 */
package app.blindspot

import android.graphics.RectF
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Shared state helpers for the PiP settings dialog. */
object PipSettingsDialog {
  /**
   * Fractional rect covering the rightmost quarter of the width at full height.
   */
  @JvmField val RIGHT_QUARTER: RectF = RectF(0.75f, 0f, 1f, 1f)

  fun readInt(z: MutableState<Int>): Int = z.value.toInt()

  @JvmStatic
  fun resetAndLoad(z: MutableState<Int>, w: PreviewHolder, d: AmpBridge) {
    z.value = -1
    // A fresh IO scope, tied to no lifecycle, runs cancelCapture before start, so this call
    // returns before either of them finishes.
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
      w.cancelCapture()
      d.start()
    }
  }
}

@Composable
fun SettingsDialog(
    initialWidthPct: Int,
    initialHeightPct: Int,
    initialOffsetXPct: Int,
    initialOffsetYPct: Int,
    onSave: (Int, Int, Int, Int) -> Unit,
    onDismiss: () -> Unit,
  ) {
    val context = LocalContext.current
    val ampBridge = remember { AmpBridge() }
    val previewHolder = remember { PreviewHolder() }
    val widthState = remember { mutableStateOf(initialWidthPct) }
    val heightState = remember { mutableStateOf(initialHeightPct) }
    val offsetXState = remember { mutableStateOf(initialOffsetXPct) }
    val offsetYState = remember { mutableStateOf(initialOffsetYPct) }
    val sizeDirty = remember { mutableStateOf(-1) }
    val previewError = remember { mutableStateOf("") }

    // Keyed on Unit, the effect starts once each time the dialog enters composition, and its
    // disposal runs when the dialog leaves.
    DisposableEffect(Unit) { calibrationPreviewEffect(ampBridge, previewHolder) }

    val dismiss = remember(onDismiss, previewHolder, ampBridge) {
      DeferredRunner(onDismiss, sizeDirty, previewHolder, ampBridge, 0)
    }
    // Outside dismissal goes through the runner, while the content receives the raw onDismiss.
    Dialog(onDismissRequest = { dismiss.invoke() }) {
      PipSettingsContent(
        previewHolder,
        ampBridge,
        widthState,
        heightState,
        offsetXState,
        offsetYState,
        sizeDirty,
        previewError,
        onDismiss,
        onSave,
      )
    }
  }
