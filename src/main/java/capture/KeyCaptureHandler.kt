package capture

import androidx.compose.runtime.MutableState
import app.cluster.CaptureResult
import app.settings2.CapturedKey
import app.settings2.RejectedKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the steering-wheel key service's capture results (kind 10): an accepted key becomes
 * [CapturedKey] in [state] and is handed to [label] (which saves it); a reserved key becomes
 * [RejectedKey]. An empty (null) result is skipped.
 */
class KeyCaptureHandler(
    val label: (Any?) -> Any?,
    val kind: Int,
    val state: MutableState<*>,
) : FlowCollector<CaptureResult?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: CaptureResult?) {
        if (value == null) return
        val target = state as MutableState<Any?>
        if (value.assignable) {
            target.value = CapturedKey(value.keyCode)
            label(value.keyCode)
        } else {
            target.value = RejectedKey(value.keyCode)
        }
    }
}
