/*
 * Records a reset of trip 1 or 2. It takes the current session's distance, energy and elapsed time
 * as correction values and stores them as strings under keys prefixed with the trip id. It then
 * publishes the same values as a snapshot to the view model.
 */
package app.dashboard

import app.trip.TripResetSnapshot
import com.fenvevia.norririx.service.TrackingService

class SaveTripResetJob(private val repo: app.dashboard.InsightsViewModel, private val tripId: Int) {
    suspend operator fun invoke() {
        val nowMs = System.currentTimeMillis()
        // A session counts only when the service runs and has a start time; otherwise distance and
        // energy are 0.0 and the snapshot is marked excluded.
        val sessionRunning =
            TrackingService.isRunning.value && TrackingService.sessionStartMs.value != null
        val distM =
            if (sessionRunning) TrackingService.sessionDistanceKm.value ?: 0.0 else 0.0
        val energyKwh =
            if (sessionRunning) TrackingService.sessionEnergyKwh.value ?: 0.0 else 0.0
        // Elapsed time since the session start: a start of 1,000 ms and now at 61,000 ms give
        // 60,000. This value is computed from the start time alone, whether or not the service
        // runs, and is 0 when there is no start.
        val t0Ms =
            TrackingService.sessionStartMs.value?.let { nowMs - it } ?: 0L
        val excluded = !sessionRunning
        val snapshot =
            TripResetSnapshot(
                resetTime = nowMs,
                correctionDistanceKm = distM,
                correctionEnergyKwh = energyKwh,
                correctionT0Ms = t0Ms,
                excluded = excluded,
            )
        // Keys come out as trip1_reset_ts, trip1_corr_km and so on, with the excluded flag written
        // as 1 or 0.
        val prefix = "trip$tripId"
        repo.settingsRepository.saveValues(
            mapOf(
                "${prefix}_reset_ts" to nowMs.toString(),
                "${prefix}_corr_km" to distM.toString(),
                "${prefix}_corr_kwh" to energyKwh.toString(),
                "${prefix}_corr_ms" to t0Ms.toString(),
                "${prefix}_corr_excl" to if (excluded) "1" else "0",
            )
        )
        // Values are persisted before the snapshot is published, and any tripId other than 1 lands
        // in batteryHealth.
        if (tripId == 1) repo.energyReadings.value = snapshot
        else repo.batteryHealth.value = snapshot
    }
}
