package app.syrara

/**
 * Maneuver words of the navigators' texts and icon names, as Gaode maneuver codes: 1 left,
 * 2 right, 3 slight left, 4 slight right, 7 sharp left, 8 sharp right, 9 U-turn, 10 U-turn to
 * the right, 11 straight on, 13 roundabout, 46 ferry, 48 destination; 0 = none.
 */
object ManeuverKeywords {
    /** Exact words and icon names. */
    @JvmField
    val keywordMap: Map<String, Int> = mapOf(
        "左转" to 1, "右转" to 2, "向左前方行驶" to 3, "向右前方行驶" to 4,
        "向左后方行驶" to 7, "向右后方行驶" to 8, "掉头" to 9, "调头" to 9, "直行" to 11,
        "进入环岛" to 13, "到达目的地" to 48,
        "left" to 1, "right" to 2, "turn_left" to 1, "turn_right" to 2,
        "slight_left" to 3, "slight_right" to 4, "sharp_left" to 7, "sharp_right" to 8,
        "uturn" to 9, "u_turn" to 9, "straight" to 11, "roundabout" to 13,
        "ferry" to 46, "destination" to 48, "arrive" to 48,
    )

    /** Specific phrases before general ones, so "向右后方" is not taken for a plain right turn. */
    private val phrases: List<Pair<String, Int>> = listOf(
        "右侧掉头" to 10, "向右掉头" to 10, "u-turn right" to 10, "uturn_right" to 10,
        "掉头" to 9, "调头" to 9, "u-turn" to 9, "make a u" to 9,
        "环岛" to 13, "roundabout" to 13,
        "到达" to 48, "目的地" to 48, "终点" to 48, "arrive" to 48, "destination" to 48,
        "轮渡" to 46, "ferry" to 46,
        "向左后方" to 7, "sharp left" to 7, "sharp_left" to 7, "hard left" to 7,
        "向右后方" to 8, "sharp right" to 8, "sharp_right" to 8, "hard right" to 8,
        "向左前方" to 3, "靠左" to 3, "slight left" to 3, "keep left" to 3,
        "向右前方" to 4, "靠右" to 4, "slight right" to 4, "keep right" to 4,
        "左转" to 1, "turn left" to 1, "turn_left" to 1,
        "右转" to 2, "turn right" to 2, "turn_right" to 2,
        "直行" to 11, "go straight" to 11, "continue straight" to 11,
    )

    /** The first maneuver named in [text], 0 when none. */
    @JvmStatic
    fun classify(text: String?): Int {
        if (text.isNullOrBlank()) return 0
        val t = text.lowercase()
        for ((phrase, code) in phrases) if (t.contains(phrase)) return code
        return 0
    }

    /** The whole text is a maneuver instruction (a word of [keywordMap], or a short one naming a maneuver). */
    @JvmStatic
    fun isManeuverText(text: String?): Boolean {
        val t = text?.trim()?.lowercase() ?: return false
        if (t.isEmpty()) return false
        return keywordMap.containsKey(t) || (t.length <= 8 && classify(t) != 0)
    }
}
