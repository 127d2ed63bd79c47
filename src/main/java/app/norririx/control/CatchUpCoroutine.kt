package app.norririx.control

import android.util.Log
import app.stats.aggregation.AutoserviceStatus
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Queries the autoservice client and records the resulting state on the service. While the
 * answer is SENTINEL or AUTOSERVICE_UNAVAILABLE it retries every 3 s, at most five attempts in all.
 */
suspend fun catchUpCoroutine(service: com.fenvevia.norririx.service.TrackingService) {
    var attempt = 0
    try {
        while (true) {
            val result = service.autoserviceClient().query()
            attempt++
            Log.i("TrackingService", "Autoservice catch-up: ${result.status} (attempt $attempt)")
            runCatching { service.catchUpLogger.log("autoservice ${result.status} (attempt $attempt)") }
            // State is set before the limit check, so the last answer is always kept.
            service.autoserviceState = TrackingService.autoserviceStateOf(result.status)
            // Five queries at most, with four 3 s waits, so up to 12 s of delay.
            if (attempt >= 5) return
            if (result.status != AutoserviceStatus.SENTINEL
                && result.status != AutoserviceStatus.AUTOSERVICE_UNAVAILABLE) {
                return
            }
            delay(3000L)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A throwing query ends the retries, leaving the last recorded state.
        app.init.Logging.v("Autoservice catch-up failed: ", e.message, "TrackingService")
        runCatching { service.catchUpLogger.log("autoservice failed: ${e.message}") }
    }
}
