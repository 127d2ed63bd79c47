/*
 * Deletes the selected fuel entry, clears that selection and reloads fuel entries; does nothing if
 * none is selected.
 */
package app.battery.vm

import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.activeFuelDeleter() {
    val entry = _uiState.value.activeFuel ?: return
    fuelRepository.fuelDao.delete(entry)
    _uiState.update { it.copy(activeFuel = null) }
    loadFuel()
}
