/*
 * Bundles one day's fuel entities with display labels and liter and cost totals; dayKey returns
 * date unchanged.
 */
package app.battery.vm

import com.fenvevia.norririx.data.local.entity.FuelEntity

data class FuelDayGroup(
    val date: String,
    val label: String,
    val dayOfWeek: String,
    val totalLiters: Double,
    val totalCost: Double,
    val fuels: List<FuelEntity>
) {
    val dayKey: String get() = date
}
