package app.blindspot

/** The rotations the adjust card offers: [BlindSpotPrefs.rotationAngles]. */
object BlindSpotRotations {
    val options: IntArray get() = BlindSpotPrefs.rotationAngles
}
