package app.settings2

/**
 * Value type whose equality and hashing cover name, tx, dev, fid and isFloat.
 */
data class LiveFid(
    @JvmField val name: String,
    @JvmField val tx: Int,
    @JvmField val dev: Int,
    @JvmField val fid: Int,
    @JvmField val isFloat: Boolean,
)
