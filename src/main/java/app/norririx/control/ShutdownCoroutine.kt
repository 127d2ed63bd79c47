package app.norririx.control

import kotlinx.coroutines.withTimeout

/**
 * Graceful shutdown: runs [tripStartCoroutine] with a 4 s timeout; a timeout or any other
 * failure is only logged.
 */
suspend fun shutdownCoroutine(service: com.fenvevia.norririx.service.TrackingService) {
    try {
        // A timeout throws TimeoutCancellationException, an Exception, so the catch below logs it
        // too.
        withTimeout(4000L) {
            tripStartCoroutine(service)
        }
    } catch (e: Exception) { app.init.Logging.v("Graceful shutdown: ", e.message, "TrackingService") }
}
