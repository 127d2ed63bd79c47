/*
 * Merges seven sources into one TrackingState stream: the tracking service's connection flag,
 * tracking flag, live data, trip energy, session start time and session distance, plus the
 * odometer state. Each emission goes to a kind-1 TripStateUpdater, which writes it into the view
 * model's uiState, and invoke suspends for as long as collection runs.
 */
package app.dashboard

import app.odometer.OdometerMonitor
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.flow.combine

class CombinedTrackingJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun invoke() {
        // The inner combines pair up flows because the typed combine overloads take at most five
        // flows. The result emits once every source has a value, then again whenever any source
        // changes.
        combine(
            combine(
                TrackingService.connected,
                TrackingService.tracking,
            ) { connected, tracking -> connected to tracking },
            TrackingService.liveData,
            TrackingService.tripEnergyKwh,
            combine(
                TrackingService.sessionStartMs,
                TrackingService.sessionDistanceKm,
            ) { startTime, distanceKm -> startTime to distanceKm },
            OdometerMonitor.state,
        ) { (connected, tracking), live, tripEnergyKwh, (startTime, distanceKm), odometer ->
            TrackingState(
                live = live,
                connected = connected,
                tracking = tracking,
                tripEnergyKwh = tripEnergyKwh,
                sessionDistanceKm = distanceKm,
                sessionStartedAt = startTime,
                odometer = odometer,
            )
        }.collect(TripStateUpdater(repo, 1))
    }
}
