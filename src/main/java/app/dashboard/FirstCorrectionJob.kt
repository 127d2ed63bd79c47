/*
 * Passes trip 1, the energyReadings holder and the correction to updateTrip.
 */
package app.dashboard

class FirstCorrectionJob(private val repo: app.dashboard.InsightsViewModel, private val correction: Double) {
    suspend operator fun invoke() {
        repo.updateTrip(1, repo.energyReadings, correction)
    }
}
