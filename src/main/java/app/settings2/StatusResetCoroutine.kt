/*
 * Clears a key-capture status that lingers: when it is listening, saved or failed, it waits ten
 * seconds and checks again; any other status returns at once.
 */
package app.settings2

import androidx.compose.runtime.MutableState
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class StatusResetCoroutine(
    val status: MutableState<KeyCaptureStatus>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val currentValue = status.value
        if (currentValue is KeyCaptureListening || currentValue is KeyCaptureSaved || currentValue is KeyCaptureFailed) {
            delay(10_000L)
        } else {
            return
        }
        // After the timeout, a status that is still transient falls back to idle.
        val current = status.value
        // Any of the three counts, so a Listening status that became Saved during the wait still
        // resets to idle.
        if (current is KeyCaptureListening || current is KeyCaptureSaved || current is KeyCaptureFailed) {
            SteeringWheelKeyService.keyCaptureActive = false
            status.value = KeyCaptureIdle
        }
    }
}
