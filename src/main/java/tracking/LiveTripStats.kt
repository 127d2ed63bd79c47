package tracking

/** Figures of the running session, published on every tick. */
data class LiveTripStats(
    val sessionStartMs: Long? = null,
    val distanceKm: Double? = null,
    val energyKwh: Double = 0.0,
    val vehicleConsumption: Double? = null,
    val peakPowerKw: Double = 0.0,
)
