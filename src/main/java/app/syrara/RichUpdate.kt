package app.syrara

/**
 * The generated equals compares maneuverPng and cameraIconPng by array reference, not content.
 */
data class RichUpdate(
    val maneuverGaode: Int, val distanceMeters: Int, val road: String,
    val etaSeconds: Int, val totalDistMeters: Int, val maneuverPng: ByteArray?,
    val cameraAlert: String, val cameraDistanceMeters: Int, val cameraIconPng: ByteArray?,
    val applyCamera: Boolean
)
