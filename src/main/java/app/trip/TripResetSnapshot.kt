package app.trip

/**
 * The reset point of a trip counter: when it was reset and the session distance, energy and time
 * already counted then (subtracted later), or excluded when no session was running.
 */
data class TripResetSnapshot(
    val resetTime: Long,
    val correctionDistanceKm: Double,
    val correctionEnergyKwh: Double,
    val correctionT0Ms: Long,
    val excluded: Boolean,
)
