package app.battery

/**
 * Battery state read from the car: SoC and SoH in percent, lifetime odometer and discharged energy,
 * the time of the reading, and whether the car's data source answered at all.
 */
data class BatteryState(
    val socPercent: Int?,
    val sohPercent: Double?,
    val totalOdometerKm: Double?,
    val totalDischargeKwh: Double?,
    val readAtMs: Long?,
    val dataAvailable: Boolean,
) {
    /** The same readings under the names the dashboard uses. */
    val autoserviceAvailable: Boolean get() = dataAvailable
    val lifetimeKm: Double? get() = totalOdometerKm
    val lifetimeKwh: Double? get() = totalDischargeKwh
}
