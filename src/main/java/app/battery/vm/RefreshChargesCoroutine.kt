/*
 * Refreshing charges only calls startPolling on the view model.
 */
package app.battery.vm

suspend fun BatteryViewModel.refreshCharges() {
    startPolling()
}
