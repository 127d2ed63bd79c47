/*
 * Holds one month's fuel totals and its day groups. monthKey returns yearMonth.
 */
package app.battery.vm

import java.util.ArrayList

data class FuelMonthGroup(
    val yearMonth: String,
    val label: String,
    val totalLiters: Double,
    val totalCost: Double,
    val days: List<FuelDayGroup>,
) {
    val monthKey: String get() = yearMonth
}
