package cleanup

import androidx.compose.runtime.DisposableEffectResult
import app.blindspot.BlindSpotController
import app.blindspot.adjustTimer
import kotlinx.coroutines.launch

/**
 * Disposal of a DisposableEffect; [kind] selects what is undone. Kind 10 ends a blind-spot side
 * adjustment: no side is requested any more and the controller decides afresh.
 */
class ReleaseHandler(private val target: Any, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            10 -> {
                val controller = target as BlindSpotController
                controller.requestedSide = null
                controller.scope.launch { adjustTimer(null, controller) }
            }
        }
    }
}
