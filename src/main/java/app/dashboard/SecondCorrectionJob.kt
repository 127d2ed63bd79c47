/*
 * Passes trip 2, the batteryHealth holder and the correction to updateTrip.
 */
package app.dashboard

class SecondCorrectionJob(private val repo: app.dashboard.InsightsViewModel, private val correction: Double) {
    suspend operator fun invoke() {
        repo.updateTrip(2, repo.batteryHealth, correction)
    }
}
