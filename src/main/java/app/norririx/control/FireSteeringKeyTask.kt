/*
 * Sends a `steering_key` trigger, with the key id as text, to the automation engine and passes the
 * returned run count to the callback. If the call throws, it logs the error and reports 0 instead.
 */
package app.norririx.control

import com.fenvevia.norririx.service.TrackingService
import util.ErrorLogHelper

/** Fire the automation engine as a steering-wheel key press. See [FireButtonPressTask]. */
class FireSteeringKeyTask(
    private val service: TrackingService,
    private val keyId: Int,
    private val callback: (Int) -> Unit,
) {
    suspend fun run() {
        val runs =
            try {
                service.automationEngine.trigger("steering_key", keyId.toString())
            } catch (e: Exception) {
                ErrorLogHelper.logError(
                    "fireSteeringKey failed: ",
                    e.message,
                    "TrackingService",
                )
                // Falling back to 0 means the callback still runs exactly once when the trigger
                // fails.
                0
            }
        callback(runs)
    }
}
