package app.split

/** Coroutine body that runs [syncLoop]. */
internal suspend fun SplitSessionManager.sync() {
    // Finishes when syncLoop returns; nothing runs before or after it.
    syncLoop()
}
