package app.trips

/** Trip stats aggregated for one month, with its days. */
data class MonthGroup(
    val yearMonth: String,
    val totalKm: Double,
    val totalKwh: Double,
    val avgConsumption: Double,
    val totalCost: Double,
    val days: List<DayGroup>
)
