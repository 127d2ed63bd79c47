package stats

/** Distance and energy of a trip counter, as the dashboard's trip cards show them. */
data class TripUsageStats(
    val distanceKm: Double,
    val energyKwh: Double,
)
