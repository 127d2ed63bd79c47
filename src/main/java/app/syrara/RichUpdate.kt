/*
 * Carries one guidance update as plain public fields: maneuver code, distances, road, ETA,
 * optional PNG images, camera alert and an applyCamera flag.
 */
package app.syrara

data class RichUpdate(
    @JvmField val maneuverGaode: Int, @JvmField val distanceMeters: Int, @JvmField val road: String,
    @JvmField val etaSeconds: Int, @JvmField val totalDistMeters: Int, @JvmField val maneuverPng: ByteArray?,
    @JvmField val cameraAlert: String, @JvmField val cameraDistanceMeters: Int, @JvmField val cameraIconPng: ByteArray?,
    @JvmField val applyCamera: Boolean
)
