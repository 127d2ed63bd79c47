package app.split

/** Coroutine body that runs [refreshLoop], which never returns. */
internal suspend fun SplitSessionManager.scheduleRefresh() {
    // Never returns normally; cancel the calling coroutine to stop it.
    refreshLoop()
}
