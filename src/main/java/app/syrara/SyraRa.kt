package app.syrara

/**
 * Data class, so two instances are equal only when all six fields match.
 */
data class SyraRa(
    val maneuverGaode: Int,
    val distanceMeters: Int,
    val road: String,
    val etaSeconds: Int,
    val totalDistMeters: Int,
    val speedLimit: Int
)
