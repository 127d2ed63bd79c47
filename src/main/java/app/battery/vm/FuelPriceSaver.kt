/*
 * Stores the fuel price as text under fuel_price and leaves the UI state unchanged.
 */
package app.battery.vm

internal suspend fun BatteryViewModel.fuelPriceSaver(price: Double) {
    settingsRepository.save("fuel_price", price.toString())
}
