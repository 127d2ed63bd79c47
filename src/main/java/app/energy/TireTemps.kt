package app.energy

/** Per-tyre temperatures (-40..120; null when unavailable or out of range). */
data class TireTemps(
    val fl: Int?,
    val fr: Int?,
    val rl: Int?,
    val rr: Int?
)
