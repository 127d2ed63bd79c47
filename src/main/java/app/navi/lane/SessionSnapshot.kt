package app.navi.lane

/** A MediaSession's package name and its playback state, if any. */
data class SessionSnapshot(
    val packageName: String,
    val playbackState: Int?
)
