/*
 * Stores the home and DC tariffs as text settings, then copies both values into the UI state.
 */
package app.battery.vm

import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.tariffSaver(home: Double, dc: Double) {
    settingsRepository.save("home_tariff", home.toString())
    settingsRepository.save("dc_tariff", dc.toString())
    _uiState.update { it.copy(homeTariff = home, dcTariff = dc) }
}
