package app.norririx.control

import android.util.Log

/**
 * Runs a history import, removes empty charge rows, logs the sync outcome and
 * recomputes the 7-day insights. Any failure is logged.
 */
suspend fun syncCoroutine(service: com.fenvevia.norririx.service.TrackingService) {
    try {
        // If the import throws, cleanup and recompute are skipped and only the outer catch logs.
        val result = service.historyImporter.importHistory()
        // A failing cleanup does not abort the sync.
        try {
            val removed = service.chargeRepository.chargeDao.deleteEmpty()
            if (removed > 0) {
                Log.i("TrackingService", "Cleaned $removed empty charge row(s)")
            }
        }
        catch (e: Exception) { Log.w("TrackingService", "deleteEmpty failed: ${e.message}") }
        // error wins over summary; with both null the log reads "Sync: ok".
        Log.i("TrackingService", "Sync: " + (result.error ?: result.details ?: "ok"))
        service.insightsManager.recompute(7)
    } catch (e: Exception) {
        app.init.Logging.v("Sync failed: ", e.message, "TrackingService")
    }
}
