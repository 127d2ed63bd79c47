/*
 * Collects fuel entries within the period's range into the fuel-grouping branch.
 */
package app.battery.vm

suspend fun BatteryViewModel.loadChargesRange(dateRange: StatsPeriod) {
    val(s, e) = dateRange.computeRange()
    fuelRepository.fuelDao.getByDateRange(s, e).collect(ChargesStateUpdate(this, 1))
}
