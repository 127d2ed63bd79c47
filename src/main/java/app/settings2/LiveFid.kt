package app.settings2

/**
 * As a data class, equality covers all five fields, including name and isFloat.
 */
data class LiveFid(
    val name: String,
    val tx: Int,
    val dev: Int,
    val fid: Int,
    val isFloat: Boolean,
)
