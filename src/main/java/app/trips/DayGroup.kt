package app.trips

import com.fenvevia.norririx.data.local.entity.TripEntity

/** Trip stats aggregated for one day. */
data class DayGroup(
    val date: String,
    val totalKm: Double,
    val totalKwh: Double,
    val avgConsumption: Double,
    val totalCost: Double,
    val trips: List<TripEntity>
)
