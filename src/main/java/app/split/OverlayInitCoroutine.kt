package app.split

/** Coroutine body that runs [hideAfterIdle]. */
internal suspend fun SplitOverlayController.overlayInit() {
    // Returns only once hideAfterIdle returns; no other work runs in this body.
    hideAfterIdle()
}
