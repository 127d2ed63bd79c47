/*
 * Collects charge records in the period's range into a CollectorRouter built from the charging
 * mode, 9 and this view model.
 */
package app.battery.vm

import app.vocab.loader.CollectorRouter

suspend fun BatteryViewModel.loadDateRange(dateRange: StatsPeriod, chargeSelection: ChargingMode) {
    val (start, end) = dateRange.computeRange()
    val records = chargeRepository.chargeDao.getByDateRange(start, end)
    records.collect(CollectorRouter(chargeSelection, 9, this))
}
