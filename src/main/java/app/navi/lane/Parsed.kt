package app.navi.lane

/** Maneuver, distance, street and big texts parsed from one source. */
data class Parsed(
    val maneuver: String?,
    val maneuverResource: String?,
    val distance: String?,
    val street: String?,
    val bigTexts: ArrayList<String>
)
