package app.syrara

/**
 * Data class, so two instances are equal only when all six fields match.
 */
data class SyraRa(
    @JvmField val maneuverGaode: Int,
    @JvmField val distanceMeters: Int,
    @JvmField val road: String,
    @JvmField val etaSeconds: Int,
    @JvmField val totalDistMeters: Int,
    @JvmField val speedLimit: Int
) {
    /** The guidance as one line of text, for the log. */
    val text: String
        get() = "maneuver=$maneuverGaode dist=${distanceMeters}m road=$road eta=${etaSeconds}s total=${totalDistMeters}m limit=$speedLimit"
}
