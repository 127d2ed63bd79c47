/*
 * Collects getRecent(7) from the trip DAO into uiState.trips through a kind-2 updater.
 */
package app.dashboard

class RecentTripsJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun invoke() {
        repo.tripRepository.dao.getRecent(7).collect(TripStateUpdater(repo, 2))
    }
}
