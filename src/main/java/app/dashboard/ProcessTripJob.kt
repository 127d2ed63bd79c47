/*
 * Loads the stored reset snapshots for trips 1 and 2 and reads the correction once. It then
 * launches one correction job per trip in the receiver scope, so both run concurrently and invoke
 * returns without waiting for them.
 */
package app.dashboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProcessTripJob(private val repo: app.dashboard.InsightsViewModel) {
    suspend operator fun CoroutineScope.invoke() {
        repo.energyReadings.value = repo.settingsRepository.loadTripReset(1)
        repo.batteryHealth.value = repo.settingsRepository.loadTripReset(2)
        val correction = repo.settingsRepository.loadCorrection()
        launch { FirstCorrectionJob(repo, correction)() }
        launch { SecondCorrectionJob(repo, correction)() }
    }
}
