/*
 * Flags a legacy sync and whether legacy charges exist, then fetches battery state and writes
 * availability, timeout, health factor, odometer and energy into the UI state.
 */
package app.battery.vm

import app.battery.BatteryState
import kotlinx.coroutines.flow.update
import kotlin.coroutines.cancellation.CancellationException

suspend fun BatteryViewModel.loadLegacyCharges() {
    val hasAny = chargeRepository.chargeDao.hasLegacyCharges()
    var batteryState = BatteryState(null, null, null, null, null, false)
    uiState.update { it.copy(isLegacySync = true, hasCharges = hasAny) }
    // On failure the all-null default is kept, so data is marked unavailable.
    // CancellationException is rethrown so the coroutine still cancels.
    runCatching { batteryStateRepository.fetchState() }
        .onSuccess { batteryState = it }
        .onFailure { if (it is CancellationException) throw it }
    val available    = batteryState.dataAvailable
    val totalKm      = batteryState.totalOdometerKm?.toDouble()
    val totalKwh     = batteryState.totalDischargeKwh?.toDouble()
    val sohPercent   = batteryState.sohPercent
    // A timeout means data was reported available, yet charge level, odometer and discharge are
    // all null.
    val timeout      = available && batteryState.socPercent == null
            && batteryState.totalOdometerKm == null
            && batteryState.totalDischargeKwh == null
    // Health outside 50..100, or missing, falls back to 1.0. For example, 92 gives 0.92 and 40
    // gives 1.0.
    val computedSoh = (sohPercent?.toDouble())
        ?.takeIf { it in 50.0..100.0 }
        ?.let { it / 100.0 }
        ?: 1.0
    uiState.update {
        it.copy(
            isObdAvailable = available,
            obdTimeout     = timeout,
            sohFactor      = computedSoh,
            obdOdometerKm  = totalKm,
            obdEnergyKwh   = totalKwh,
        )
    }
}
