/*
 * Saves a charge entry, leaves edit mode, and refreshes charges and battery observation.
 */
package app.battery.vm

import com.fenvevia.norririx.data.local.entity.ChargeEntity
import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.chargeEntitySaver(entry: ChargeEntity) {
    // An id of 0 marks a new entry to insert; any other id updates the existing row.
    if (entry.id == 0L) chargeRepository.chargeDao.insert(entry)
    else chargeRepository.chargeDao.update(entry)
    _uiState.update { it.copy(editingCharge = null) }
    loadCharges()
    observeBattery()
}
