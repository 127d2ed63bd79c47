/*
 * Collects the DAO's last-trip flow into uiState.mostRecentTrip through a kind-0 updater.
 */
package app.dashboard

class LastTripJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun invoke() {
        repo.tripRepository.dao.getLastTrip().collect(TripStateUpdater(repo, 0))
    }
}
