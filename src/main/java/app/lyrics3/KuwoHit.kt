package app.lyrics3

/**
 * durationMs is in milliseconds, and 0 when DURATION is blank or unparsable.
 */
data class KuwoHit(
    val rid: String,
    val name: String,
    val artist: String,
    val durationMs: Long,
) {
    /** The song name, read as the candidate's title when matching. */
    val title: String get() = name
}
