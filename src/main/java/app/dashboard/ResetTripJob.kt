/*
 * Suspending wrapper whose only action is the view model's resetTrip call.
 */
package app.dashboard

class ResetTripJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun invoke() {
        repo.resetTrip()
    }
}
