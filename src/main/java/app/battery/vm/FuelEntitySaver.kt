/*
 * Saves a fuel entry, clears the editing state and reloads fuel entries.
 */
package app.battery.vm

import com.fenvevia.norririx.data.local.entity.FuelEntity
import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.fuelEntitySaver(entry: FuelEntity) {
    // An id of 0 inserts a new row; other ids update in place.
    if (entry.id == 0L) fuelRepository.fuelDao.insert(entry)
    else fuelRepository.fuelDao.update(entry)
    _uiState.update { it.copy(editingFuel = null) }
    loadFuel()
}
