/*
 * Deletes the selected charge, clears that selection, then reloads charges and battery
 * observation; does nothing if none is selected.
 */
package app.battery.vm

import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.activeChargeDeleter() {
    val entry = _uiState.value.activeCharge ?: return
    chargeRepository.chargeDao.delete(entry)
    _uiState.update { it.copy(activeCharge = null) }
    loadCharges()
    observeBattery()
}
