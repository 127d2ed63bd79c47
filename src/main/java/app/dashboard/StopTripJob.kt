/*
 * Suspending wrapper whose only action is the view model's fetchEnergyReadings call.
 */
package app.dashboard

class StopTripJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun invoke() {
        repo.fetchEnergyReadings()
    }
}
