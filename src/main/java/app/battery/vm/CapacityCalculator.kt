/*
 * Recomputes charge cost totals and a capacity ratio from the charge summary.
 */
package app.battery.vm

import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.capacityCalculator() {
    // A thrown error or a null summary returns early and leaves the state unchanged.
    val stats = try {
        chargeRepository.summarizeCharges()
    } catch (_: Throwable) {
        null
    } ?: return
    val state = _uiState.value
    // For example, 150 charged kWh over a nominal capacity of 50 gives 3.0; a capacity of zero or
    // below gives 0.0.
    val sohCharge = if (state.nominalCapacity > 0) stats.totalKwh / state.nominalCapacity else 0.0
    _uiState.update {
        it.copy(
            chargeTotal = stats.totalCost,
            chargeAvg = stats.averageCost,
            chargeTotalKwh = stats.totalKwh,
            sohCharge = sohCharge
        )
    }
}
