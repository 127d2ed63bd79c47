package app.settings2

import androidx.compose.runtime.MutableState
import capture.KeyCaptureHandler
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import kotlinx.coroutines.CoroutineScope

class SteeringWheelKeyCoroutine(
    val label: (Any?) -> Any?,
    val block: MutableState<*>,
) {
    /**
     * Prepares capture and starts collecting; suspends until its coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val keyEvents = SteeringWheelKeyService.keyEvents
        keyEvents.value = null
        // Set before collecting starts. StatusResetCoroutine clears it when a transient
        // status outlasts its wait.
        SteeringWheelKeyService.keyCaptureActive = true
        val captureHandler = KeyCaptureHandler(label, 10, block)
        // Collecting the key events never completes normally, so this step always suspends.
        keyEvents.collect(captureHandler)
    }
}
