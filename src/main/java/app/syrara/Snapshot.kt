package app.syrara

/**
 * As a data class, equals compares both PNG ByteArrays by reference, not bytes.
 */
data class Snapshot(
    val active: Boolean, val maneuverGaode: Int, val maneuverGaodeMs: Long,
    val distanceMeters: Int, val road: String, val etaSeconds: Int,
    val totalDistMeters: Int, val speedLimit: Int, val speedLimitMs: Long,
    val lastUpdateMs: Long, val maneuverPng: ByteArray?,
    val cameraAlert: String, val cameraDistanceMeters: Int, val cameraIconPng: ByteArray?
)
