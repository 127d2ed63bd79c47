package app.split

/** Coroutine body that runs [drainCache]. */
internal suspend fun SplitSessionManager.clearCache() {
    // Finishes when drainCache returns; nothing runs before or after it.
    drainCache()
}
