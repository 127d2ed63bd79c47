/*
 * Holds the optional start and end state of charge and timestamps for one session.
 */
package app.repository

internal data class SessionSnapshot(
    val startSoc: Int?,
    val endSoc: Int?,
    val startTs: Long?,
    val endTs: Long?
) {
    override fun toString(): String =
        "Snapshot(startSoc=$startSoc, endSoc=$endSoc, startTs=$startTs, endTs=$endTs)"
}
