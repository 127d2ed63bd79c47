/*
 * Runs the final welcome step: it shows a saving status, writes the form's battery, currency and
 * tariff fields to settings, imports trip history, marks setup complete, starts tracking and then
 * sets isCompleted.
 */
package app.welcome

import app.logging.withAppLocale
import com.fenvevia.norririx.R
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.flow.update

internal suspend fun WelcomeViewModel.completeSetup() {
    val localizedContext = appContext.withAppLocale()
    _uiState.update {
        it.copy(
            isSaving = true,
            statusMessage = localizedContext.getString(R.string.welcome_saving_settings_status)
        )
    }
    // The state is read after the saving update, so the values saved are whatever the form held at
    // this moment.
    val currentState = _uiState.value
    settingsRepository.saveSetting("battery_capacity_kwh", currentState.batteryCapacity)
    settingsRepository.saveSetting("currency", currentState.selectedCurrencyCode)
    settingsRepository.saveSetting("home_tariff", currentState.homeTariff)
    settingsRepository.saveSetting("dc_tariff", currentState.dcTariff)
    // A selection of "home" or "dc" is stored as that key. Any other selection stores the
    // customTariff text itself, for example "0.35".
    settingsRepository.saveSetting(
        "trip_cost_tariff",
        when (currentState.selectedTariff) {
            "home" -> "home"
            "dc" -> "dc"
            else -> currentState.customTariff
        }
    )
    val hasExistingTrips = tripRepository.getTripCount() > 0
    _uiState.update {
        it.copy(
            statusMessage = if (hasExistingTrips) {
                localizedContext.getString(R.string.welcome_updating_data_status)
            } else {
                localizedContext.getString(R.string.welcome_importing_trips_status)
            }
        )
    }
    // Legacy data is imported only when trips already exist. importHistory runs in both cases,
    // before setup is marked complete.
    if (hasExistingTrips) {
        historyImporter.importLegacyData()
    }
    historyImporter.importHistory()
    settingsRepository.markSetupComplete()
    TrackingService.start(appContext)
    _uiState.update { it.copy(isSaving = false, isCompleted = true) }
}
