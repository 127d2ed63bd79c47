/*
 * Pairs an optional display value with a BatteryStatus trend.
 */
package app.odometer

data class ConsumptionState(
    val displayValue: Double?,
    val trend: BatteryStatus,
)
