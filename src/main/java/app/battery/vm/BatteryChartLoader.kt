/*
 * Builds chart series from all stored battery snapshots, with one float list per metric.
 */
package app.battery.vm

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

internal suspend fun BatteryViewModel.batteryChartLoader() {
    // Takes only the first emitted list and reverses it, so charts show the DAO's order backwards.
    val snaps = batterySnapshotDao.getAll().first().reversed()
    // Nulls are dropped per metric, so the four series can differ in length and their indices need
    // not match.
    _uiState.update { it.copy(
        chartSoh = snaps.mapNotNull { s -> s.sohPercent?.toFloat() },
        chartCapacity = snaps.mapNotNull { s -> s.calculatedCapacityKwh?.toFloat() },
        chartCellDelta = snaps.mapNotNull { s -> s.cellDeltaV?.toFloat() },
        chartBatTempAvg = snaps.mapNotNull { s -> s.batTempAvg?.toFloat() }
    ) }
}
