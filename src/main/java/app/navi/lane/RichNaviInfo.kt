package app.navi.lane

/**
 * Navigation info: instruction, road, distances, arrival and remaining time,
 * maneuver image and speed-camera alert.
 */
data class RichNaviInfo(
    val instruction: String = "",         // turn instruction
    val road: String,         // next road
    val distToManeuverM: Int,   // distance to the next maneuver (m)
    val totalDistM: Int = 0,   // total remaining distance (m)
    val arrivalTime: String = "",   // estimated arrival
    val remainingTimeSec: Int = 0,   // remaining time (s)
    val maneuverPng: ByteArray? = null,   // maneuver arrow PNG
    val cameraAlert: String,    // speed-camera alert text
    val cameraDistanceM: Int,   // speed-camera distance (m)
    val cameraIconPng: ByteArray?,    // speed-camera icon PNG
    val maneuverGaode: Int? = null  // current turn arrow code (Gaode)
)
