package app.split

import kotlinx.coroutines.sync.withLock

/**
 * Starts [request] while holding [SplitSessionManager.mutex]: through the animator when it is
 * enabled, through the native launcher when the event sink asks for it, or else as a new split
 * session.
 */
internal suspend fun SplitSessionManager.startApp(request: PageKey): ActionResult = mutex.withLock {
    if (!eventSink.isAvailable()) return@withLock ActionResult.DISABLED

    // Animator route first; a null result falls through to the routes below.
    val pending = animator
    if (pending != null && pending.enabled.value) {
        val result = startSplitSession(request)
        if (result != null) return@withLock result
    }

    if (eventSink.useNativeLaunch()) {
        val nativeLauncher = launcher
        val launched = if (nativeLauncher != null) nativeLauncher.launch(request) else false
        if (launched) eventSink.onNativeLaunch(request)
        val outcome = if (launched) "OK" else if (launcher == null) "failed (no launcher wired)" else "failed"
        logger.log("start ${describe(request)} -> native $outcome")
        return@withLock if (launched) ActionResult.OK else ActionResult.LAUNCH_FAILED
    }

    val firmwareInfo = firmware
    if (firmwareInfo != null && firmwareInfo.lacksFreeform()) {
        logger.log("start ${describe(request)} suppressed: freeform unsupported on this firmware")
        return@withLock ActionResult.FREEFORM_UNAVAILABLE
    }

    // Ignore a repeated start of the same request within 1.5 s.
    val now = clock()
    if (request == lastStartRequest) {
        val sinceLast = now - lastStartAtMs
        // A negative gap (clock moved back) does not suppress; at 1499 ms a repeat is dropped, at
        // 1500 ms it starts again. A dropped repeat still reports OK.
        if (sinceLast in 0L until 1500L) {
            logger.log("start ${describe(request)} suppressed (double-tap window)")
            return@withLock ActionResult.OK
        }
    }

    // Close the split that is still up before starting a new session.
    val previous = splitTasks.value as? SplitTasks
    if (previous != null) {
        tearDownTasks(previous, true)
    }

    // Per-session flags, timestamps and task ids are cleared before the preamble so nothing from
    // the previous session leaks into the new one.
    enterSeen = false
    boundsSeen = false
    focusSeen = false
    exitSeen = false
    // Both collections are cleared inside one seenLock block, so a holder of the lock never sees
    // one emptied without the other.
    synchronized(seenLock) {
        seenTasks = emptyList()
        seenTaskIds = emptySet()
    }
    enterAtMs = Long.MIN_VALUE
    exitAtMs = Long.MIN_VALUE
    attemptCount = 0
    retried = false
    narrowTaskId = 0
    wideTaskId = 0

    val result = sessionPreamble(request)
    val tasks = splitTasks.value as? SplitTasks
    val taskInfo = if (tasks != null) " tasks narrow=${tasks.narrow} wide=${tasks.wide}" else ""
    logger.log("start ${describe(request)} -> $result paneType=$paneType$taskInfo")
    if (result == ActionResult.OK) {
        // Only a successful start arms the double-tap window, so a failed start can be retried at
        // once.
        lastStartRequest = request
        // The clock is read again, so the 1.5 s window counts from the end of the preamble.
        lastStartAtMs = clock()
        return@withLock result
    }
    // Any non-OK result ends the attempt with an EXIT event.
    events.emit(SessionEvent(SessionEventKind.EXIT))
    result
}
