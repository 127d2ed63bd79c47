package app.norririx.control

import com.fenvevia.norririx.service.ForceLandscapeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import util.ErrorLogHelper

/**
 * Once a second, while the scope is active, asks the service to enforce landscape
 * for the foreground app. A failing tick is logged and the loop goes on.
 */
class ForceLandscapeTicker(private val service: ForceLandscapeService) {
    /**
     * The loop only checks the scope between ticks, so a tick that is already running finishes
     * before the loop ends.
     */
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                service.enforceLandscapeForForeground()
            } catch (e: Throwable) {
                ErrorLogHelper.logFailure("tick failed: ", e.message, "ForceLandscape")
            }
            // The delay sits outside the try, so a failing tick still waits 1000 ms before the
            // next one.
            delay(1000)
        }
    }
}
