package effects

import androidx.compose.runtime.DisposableEffectResult
import app.blindspot.PreviewTransform
import app.blindspot.SignalFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Disposal of a DisposableEffect; [kind] selects what is undone. Kind 2 closes the camera-view
 * calibration dialog's preview: the surface stops being fed and the camera is released.
 */
class EntryHandler(private val target: Any, private val kind: Int, private val filter: Any) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            2 -> {
                val preview = target as PreviewTransform
                val signalFilter = filter as SignalFilter
                CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                    preview.cancelCapture()
                    signalFilter.release()
                }
            }
        }
    }
}
