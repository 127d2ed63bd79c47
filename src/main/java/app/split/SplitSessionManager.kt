/*
 * Runs a two-pane split session in one of two ways: through the `animator` engine (native panes),
 * or by placing both apps as freeform windows through the helper client. A start goes from
 * `runRequest` through `startLocked`, which tries `startSplit` first and otherwise places each
 * pane with `resolveDisplay`, `raiseWithRetries` or `placePane`, then confirms both task ids with
 * `awaitTaskStart`. The session lives in `stateFlow` as an `Active` value, and `DefaultSplit`
 * stands for no session. After a start, one watchdog job ticks every `intervalMillis` under
 * `mutex`: `evictLoop` runs `evaluateSplit` for freeform windows and `drainLoop` runs
 * `shouldSplit` for native panes. Swaps, refreshes, closing and media rerouting take the same
 * mutex, and the `lastSeen`/`snapshot` pair is written together under `lock`. Each way of ending a
 * session resets the state to `DefaultSplit` and emits an `ExitEvent` on `eventFlow`, except
 * `exit` called with `emitEvent` false.
 */
package app.split

import android.os.SystemClock
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import app.cluster.MenuServiceProbe
import app.device.register.HelperClient
import app.device.register.HelperClient2
import app.device.register.ParcelReplyParser
import app.device.register.ReplyStatus
import app.device.register.ResultCode
import app.device.register.StringEvent
import app.device.register.TaskInfo
import com.fenvevia.norririx.helper.HelperBinderProtocol
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Polling interval for the foreground media-redirect loop. */
private const val MEDIA_POLL_INTERVAL_MS = 100L

/** Foreground package whose media keys the poll loop reroutes. */
private const val MEDIA_PACKAGE = "com.fenvevia.mediacenter"

/** Interval of the split watchdog loops. */
private const val WATCH_INTERVAL_MS = 1_000L

/**
 * Drives the split-screen session: places the wide and narrow apps as freeform windows through
 * the helper, watches them, swaps, replaces and closes panes, and reroutes media keys.
 */
class SplitSessionManager @JvmOverloads internal constructor(
    internal val taskClient: HelperClient2,
    internal val eventSink: SplitHost,
    internal val backdropController: SplitOverlayController,
    internal val scope: CoroutineScope,
    internal val displayStore: SplitVerdictStore?,
    internal val logger: ItemList,
    internal val animator: FrameSink? = null,
    private val binder: MenuServiceProbe? = null,
    internal val displayId: Int = Display.DEFAULT_DISPLAY,
    private val clock: () -> Long = { SystemClock.elapsedRealtime() },
    private val intervalMillis: Long = WATCH_INTERVAL_MS,
    private val onStarted: () -> Unit = {},
    private val applyCalibratedBounds: (suspend (Int, Int) -> Boolean)? = null,
    private val backdropHandler: (suspend (String) -> Boolean)? = null,
) {
    // Holds `DefaultSplit` when no session runs and an `Active` value while one does; every start,
    // swap and end path writes it directly.
    internal val stateFlow = MutableStateFlow<SplitStrategy>(DefaultSplit.INSTANCE)

    val state: StateFlow<SplitStrategy> = stateFlow.asStateFlow()

    // Replay is zero, so events emitted while nobody collects are dropped; with collectors, emit
    // suspends only once 64 events wait unconsumed.
    private val eventChannel: MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = 64)
    val eventFlow: SharedFlow<Any> = eventChannel.asSharedFlow()

    // Serialises watchdog ticks, swaps, refreshes, `closeSession` and media reroutes. A kotlinx
    // `Mutex` is not reentrant, so anything called from inside a locked block (`shouldSplit`,
    // `evaluateSplit`, `exit`, `reset`, `rerouteMediaKey`) must not lock it again.
    internal val mutex: Mutex = Mutex()

    /** The native split37 engine, when there is one. */
    val frameSink: FrameSink? get() = animator

    // Holds the current watchdog job, either `evictLoop` or `drainLoop`; each start cancels the
    // previous one, so only one watchdog runs.
    private var backdropJob: Job? = null

    private var backdropJob2: Job? = null

    // The media poll loop; it stays null when no `binder` was given.
    private var probeJob: Job? = null

    private var pendingFlow: Job? = null

    internal var running = false
    internal var busy = false
    @Volatile internal var backdropVisible = false
    @Volatile internal var stopped = false
    private var launchAttempts = 0
    private var retryCount = 0
    private var active = false
    private var pendingRequest: SplitPair? = null
    private var deadline = Long.MIN_VALUE
    // Consecutive polls that saw a native split mode on either pane.
    private var attempts = 0
    // Consecutive polls that saw another app covering the split.
    internal var coveredCount = 0
    // Counts consecutive `shouldSplit` ticks that reported `sessionEnded`; any other tick sets it
    // back to zero.
    private var maxRetryCount = 0
    // The engine session of a native split; `startSplit` and `replaceSplit` set it, `shouldSplit`
    // and `runPending` advance it, and `shutdown` clears it.
    private var activeTask: Session? = null

    // Guards joint updates of `lastSeen` and `snapshot`, so a reader holding it never sees one
    // cleared and the other not.
    internal val lock = Any()
    // Package to clock deadline. While `clock()` is below any value, swaps are skipped and
    // `evaluateSplit` treats that pane as resizing. For example, an entry of 5_000 blocks
    // `evictIdle` at clock 4_900 and allows it at 5_000.
    @Volatile internal var lastSeen: Map<String, Long> = emptyMap()
    // Labels still awaiting calibration. A non-empty set blocks swaps, and `markCalibrated`
    // removes a label and logs it once.
    @Volatile internal var snapshot: Set<String> = emptySet()
    @Volatile internal var lastEventTime = Long.MIN_VALUE
    @Volatile internal var lastPollMs = Long.MIN_VALUE

    // Set once two media-key reroutes have happened; later reroutes are skipped.
    private var rerouteSuppressed = false

    // Cancelled and cleared when a pane goes fullscreen outside any grace window.
    var reassignGuard: Job? = null
    // Per-pane latch: once set, further "task gone" polls emit no second `PaneClosedEvent`. It
    // clears only when the pane's task is seen back on the main display.
    var paneClosed = false
    var paneClosed2 = false
    // Set once a pane's move to a secondary display was calibrated, so later polls skip the
    // calibration; cleared when the task is gone or back on the main display.
    @Volatile
    var splitResolved = false
    @Volatile
    var splitResolved2 = false
    var splitSession: SplitPair? = null
    var workbenchGestureActiveDisplay = 0
    var workbenchPaneMoved = false
    var workbenchMoveCount = 0
    @Volatile
    var suppressedUntilMs: Map<String, Long> = emptyMap()
    val suppressionLock = Any()
    @Volatile
    var recentlyDismissedTargets: Set<String> = emptySet()
    @Volatile
    var panePosDropUntil = Long.MIN_VALUE
    @Volatile
    var panePosDropUntil2 = Long.MIN_VALUE
    var dismissedTarget = Long.MIN_VALUE

    // Returns `DISABLED` at once when `isFocused()` is false. It hands off to the engine when one
    // is enabled, and otherwise places wide then narrow as freeform windows. It undoes whatever
    // was already launched on each failure, and on success starts the watchdog and media poll
    // jobs.
    private suspend fun startLocked(pair: SplitPair): LaunchResult2 {
        val enabled = eventSink.isFocused()
        if (!enabled) {
            logger.addItem("start aborted: feature disabled during teardown")
            return LaunchResult2.DISABLED
        }
        // The native split37 engine goes first while it is on; a null result falls through to
        // freeform windows.
        if (animator?.enabled?.value == true) startSplit(pair)?.let { return it }

        // The write is 1 here, since the false case returned above. A throw or a false reply is
        // only logged and the launch carries on.
        val enableResult = runCatching {
            (taskClient as HelperClient).setFocusState(
                name = "enable_freeform_support",
                original = if (enabled) 1 else 0,
            )
        }.onFailure {
            logger.addItem("freeform flag write threw: ${it.message}")
        }
        // A thrown write gives null here and was already logged above, so only an explicit false
        // reply logs this second line.
        if (enableResult.getOrNull() == false) logger.addItem("freeform flag write failed")

        // For this pair the first bounds go to the wide pane and the second to the narrow pane.
        val (widePane, narrowPane) = SplitLayouts.boundsFor(pair.widePosition)

        try {
            // Windows should only be launched once the backdrop has resumed;
            // if that is not confirmed the launch goes ahead anyway.
            val backdropConfirmed = backdropController.showBackdrop()
            if (!backdropConfirmed) {
                Log.w("SplitSessionMgr", "startLocked: backdrop resume timed out \u2014 launching windows without z-order guarantee")
            }

            // With `hideIme` true, an existing task on a display other than 0 is left alone; only
            // a main-display task outside mode 5 is moved or force-stopped.
            checkTaskState(pair.widePackage, true)

            // `resolveDisplay` returns `Any?`; only `UNAVAILABLE` and `FAILED` abort, and any
            // other value lets the start continue.
            val wideResult = resolveDisplay(pair.widePackage, widePane)
            if (wideResult == ResultCode.UNAVAILABLE) {
                // A null store counts as "not recorded", so only the result code is returned.
                val recorded = displayStore?.updateBootState() ?: false
                if (recorded) {
                    logger.addItem("freeform unavailable again after reboot - latching unsupported verdict")
                }
                return LaunchResult2.FREEFORM_UNAVAILABLE
            }
            if (wideResult == ResultCode.FAILED) {
                logger.addItem("start wide ${pair.widePackage} -> placement FAILED")
                return LaunchResult2.LAUNCH_FAILED
            }

            checkTaskState(pair.narrowPackage, true)

            val narrowResult = resolveDisplay(pair.narrowPackage, narrowPane)
            if (narrowResult == ResultCode.UNAVAILABLE) {
                val recorded = displayStore?.updateBootState() ?: false
                if (recorded) {
                    logger.addItem("freeform unavailable again after reboot - latching unsupported verdict")
                }
                // The wide pane is already launched, so it is closed to leave no half-built split.
                closePane(pair.widePackage)
                return LaunchResult2.FREEFORM_UNAVAILABLE
            }
            if (narrowResult == ResultCode.FAILED) {
                logger.addItem("start narrow ${pair.narrowPackage} -> placement FAILED, reverting wide")
                closePane(pair.widePackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            // Polls up to six times, 500 ms apart (see `awaitTaskStart`); null means neither pane
            // is kept.
            val wideTaskId = awaitTaskStart("wide", pair.widePackage)
            if (wideTaskId == null) {
                closePane(pair.widePackage)
                closePane(pair.narrowPackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            val narrowTaskId = awaitTaskStart("narrow", pair.narrowPackage)
            if (narrowTaskId == null) {
                // Best effort: a failure to remove the wide task is ignored.
                runCatching { taskClient.removeTask(wideTaskId) }
                closePane(pair.narrowPackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            // The host gets the pair before the state turns `Active`, so it sees the layout before
            // the watchdog's first tick.
            eventSink.setBounds(pair)
            // `nativePanes` is false here, so `evictLoop` (not `drainLoop`) is the matching
            // watchdog.
            stateFlow.value = Active(pair, narrowTaskId, wideTaskId, false)

            backdropJob?.cancel()
            backdropJob = scope.launch { evictLoop() }

            probeJob?.cancel()
            probeJob = if (binder != null) scope.launch { mediaPollLoop() } else null

            // These two run only on the `OK` path; every failure return skips them.
            onStarted()
            displayStore?.clearPendingFlags()
            return LaunchResult2.OK
        } finally {
            // Any path that did not reach the active state releases the split stage.
            if (stateFlow.value !is Active) {
                backdropController.finishBackdrop()
            }
        }
    }

    // Waits one interval, then checks shouldSplit() under the lock; repeats until it reports false.
    suspend fun drainLoop() {
        while (true) {
            delay(intervalMillis)
            // The sleep happens outside the lock, so other locked operations can run between
            // ticks.
            val keepGoing = mutex.withLock { shouldSplit() }
            if (!keepGoing) return
        }
    }

    // Waits one interval, then checks evaluateSplit() under the lock; repeats until it reports false.
    suspend fun evictLoop() {
        while (true) {
            delay(intervalMillis)
            // `evaluateSplit` returns false once it has ended the session or the state is no
            // longer a freeform `Active`.
            val keepGoing = mutex.withLock { evaluateSplit() }
            if (!keepGoing) return
        }
    }

    // The start runs as a child of `scope`, not of the caller, so cancelling the awaiting caller
    // does not stop it. Its result, or its exception, reaches the caller through `await`.
    suspend fun runRequest(request: SplitPair): Any? {
        val deferred = scope.async {
            try {
                val resolved = request
                // Without the split37 engine the state is cleared before the start; with it, the
                // running session stays, so startSplit can replace or exit it.
                if (animator?.enabled?.value != true) stateFlow.value = DefaultSplit.INSTANCE
                startLocked(resolved)
            } finally {
                // Cleared on success, failure and cancellation alike.
                running = false
            }
        }
        // Only logs; a failure other than cancellation is still rethrown to the caller by `await`
        // below.
        deferred.invokeOnCompletion { e ->
            if (e != null && e !is CancellationException) {
                Log.w("SplitSessionMgr", "start failed:", e)
            }
        }
        return deferred.await()
    }

    // Swaps which app holds the narrow and wide panes. Native panes hand a flipped pair to
    // `replaceSplit`. Freeform panes move both tasks only when no resize deadline is pending, no
    // calibration is outstanding and neither pane flag is set.
    suspend fun evictIdle() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return
            if (active.nativePanes) {
                // Built from the pair's second and first entries with the same narrow side; the
                // engine then relaunches into that order.
                val flipped = SplitPair(active.pair.second, active.pair.first, active.pair.narrowSide)
                replaceSplit(flipped)
                return
            }
            // Only proceed once every recorded timestamp has been reached.
            val residents = lastSeen.values.all { clock() >= it }
            val empty = snapshot.isEmpty()
            if (residents && empty && !backdropVisible && !stopped) {
                val moves = SplitLayouts.boundsFor(active.pair.narrowSide)
                // Checked again after the bounds are computed, right before any task moves.
                val latest = lastSeen.values.all { clock() >= it }
                if (latest && snapshot.isEmpty()) {
                    // `boundsFor(narrowSide)` gives the wide bounds first. The old narrow task
                    // therefore takes the wide slot and the old wide task the narrow slot, and the
                    // ids are swapped in the new state to match.
                    taskClient.setTaskBounds(active.narrowTaskId, moves.first)
                    taskClient.setTaskBounds(active.wideTaskId, moves.second)
                    val flipped = SplitPair(active.pair.second, active.pair.first, active.pair.narrowSide)
                    eventSink.setBounds(flipped)
                    stateFlow.value = active.copy(
                        pair = flipped,
                        narrowTaskId = active.wideTaskId,
                        wideTaskId = active.narrowTaskId
                    )
                }
            }
        }
    }

    /** Reset all state, close tasks, restore UI, and optionally log and broadcast an event. */
    suspend fun exit(current: Active, emitEvent: Boolean) {
        backdropJob?.cancel()
        backdropJob = null
        backdropJob2?.cancel()
        backdropJob2 = null
        probeJob?.cancel()
        probeJob = null
        pendingRequest = null
        busy = false
        launchAttempts = 0
        deadline = Long.MIN_VALUE
        // lastSeen and snapshot are cleared together under lock, so a reader holding the lock sees
        // both empty at once.
        synchronized(lock) {
            lastSeen = emptyMap()
            snapshot = emptySet()
        }
        lastEventTime = Long.MIN_VALUE
        lastPollMs = Long.MIN_VALUE

        coveredCount = 0
        attempts = 0

        // Failures are ignored; cancellation still propagates.
        runCatching { taskClient.clearPosture(current.narrowTaskId) }.onFailure { if (it is CancellationException) throw it }
        runCatching { taskClient.clearPosture(current.wideTaskId) }.onFailure { if (it is CancellationException) throw it }
        runCatching { taskClient.closeTask(current.wideTaskId) }.onFailure { if (it is CancellationException) throw it }
        // The backdrop is finished and the state reset whether or not the helper calls succeeded.
        backdropController.finishBackdrop()

        stateFlow.value = DefaultSplit.INSTANCE
        // With `emitEvent` false the teardown is the same, but nothing is logged or emitted.
        if (!emitEvent) return
        logger.addItem("end EXIT ${SplitLayouts.describeState(current.pair)}")
        eventChannel.emit(ExitEvent(SplitState.EXIT))
    }

    /**
     * Refreshes the native split session and keeps the [Active] state in sync with it.
     * Returns false once the split has ended.
     */
    suspend fun shouldSplit(): Boolean {
        val current = stateFlow.value as? Active ?: return false
        if (!current.nativePanes) return false
        val enumerator = animator ?: return false
        val session = activeTask ?: return false

        // The engine returns the advanced session plus flags: whether the pair changed, whether
        // the session ended, and each pane's state.
        val outcome = enumerator.enumerate(session)
        activeTask = outcome.session

        // A changed pair replaces pair and ids in the state, and the host is told the new layout.
        if (outcome.pairChanged) {
            val newPane = current.copy(
                pair = outcome.session.pair,
                narrowTaskId = outcome.session.narrowTaskId,
                wideTaskId = outcome.session.wideTaskId,
            )
            stateFlow.value = newPane
            eventSink.setBounds(outcome.session.pair)
        } else {
            // Keep the task ids of the Active state in sync with the enumerated session.
            val narrowTid = outcome.session.narrowTaskId
            val wideTid = outcome.session.wideTaskId
            val tidChanged = narrowTid != current.narrowTaskId || wideTid != current.wideTaskId
            // The state is rewritten only when an id really changed, so collectors of `stateFlow`
            // see no needless update.
            if (tidChanged) stateFlow.value = current.copy(narrowTaskId = narrowTid, wideTaskId = wideTid)
        }

        // Firmware left split on two consecutive ticks, or both panes are gone → exit.
        return if (outcome.sessionEnded) {
            // First ended tick: the counter becomes 1 and `true` keeps the loop going. Second
            // consecutive ended tick: 2, so `shutdown` emits `EXIT` and `false` stops `drainLoop`.
            // When not ended, the counter resets, and the session ends only if both panes are
            // `GONE`.
            if (++maxRetryCount >= 2) { logger.addItem("end split37: firmware left split (area mode 4, 2 ticks)"); shutdown(SplitState.EXIT, true); false }
            else true
        } else { maxRetryCount = 0; if (outcome.narrow != PaneState.GONE || outcome.wide != PaneState.GONE) true else { logger.addItem("end split37: both panes gone"); shutdown(SplitState.EXIT, true); false } }
    }

    /**
     * Checks both panes of a non-native split: ends the session on a native split mode
     * or a covering app, otherwise hands each pane to [onPaneStateChanged].
     */
    suspend fun evaluateSplit(): Boolean {
        val current = stateFlow.value as? Active ?: return false
        if (current.nativePanes) return false

        val narrowTaskInfo = taskClient.getTaskState(current.pair.narrowPkg)
        val wideTaskInfo = taskClient.getTaskState(current.pair.widePkg)
        // A missing reply for either pane skips the tick without touching any counter, so a reply
        // gap neither ends the session nor breaks a two-poll streak.
        if (narrowTaskInfo == null || wideTaskInfo == null) return true

        // Either pane in a native split mode on two consecutive polls ends the session.
        val verdict = SplitLayouts.allowedCodes
        // For example, the narrow pane reporting a mode in `allowedCodes` on poll one sets
        // `attempts` to 1. A second such poll gives 2 and ends the session with `NATIVE_SPLIT`. A
        // poll without such a mode in between resets the count.
        if (narrowTaskInfo.windowMode in verdict || wideTaskInfo.windowMode in verdict) {
            if (++attempts >= 2) {
                logger.addItem("end NATIVE_SPLIT modes narrow=${narrowTaskInfo.windowMode} wide=${wideTaskInfo.windowMode}")
                reset(SplitState.NATIVE_SPLIT)
                return false
            }
        } else {
            attempts = 0
        }

        // A package without an entry defaults to `Long.MIN_VALUE`, so it never counts as resizing.
        val now = clock()
        val seen = lastSeen
        val aRS = now < (seen[current.pair.narrowPkg] ?: Long.MIN_VALUE)
        val aRS2 = now < (seen[current.pair.widePkg] ?: Long.MIN_VALUE)
        val resizing = aRS || aRS2

        // A pane with child windows blocks the cover check only while its own flag
        // (`backdropVisible` for narrow, `stopped` for wide) is clear.
        val aRS3 = narrowTaskInfo.taskId != -1 && narrowTaskInfo.childCount > 0 && !backdropVisible
        val aRS4 = wideTaskInfo.taskId != -1 && wideTaskInfo.childCount > 0 && !stopped
        // True when either pane is a mode-5 task with no child windows.
        val windowRESIZING = (narrowTaskInfo.taskId != -1 && narrowTaskInfo.windowMode == 5 && narrowTaskInfo.childCount == 0) || (wideTaskInfo.taskId != -1 && wideTaskInfo.windowMode == 5 && wideTaskInfo.childCount == 0)

        // The top-task query runs only when no pane is resizing, neither pane shows content, and
        // at least one freeform pane is empty.
        if (!resizing && !aRS3 && !aRS4 && windowRESIZING) {
            // Another app on top of the split for two consecutive polls ends the session.
            val coverVerdict = taskClient.transact(HelperBinderProtocol.TX_GET_TOP_TASK, ParcelReplyParser(5), 2000L, ParcelReplyParser(7))
            // Only a top task on display 0 in windowing mode 1 counts, and only if it is neither
            // pane's package nor the fixed helper package.
            if (coverVerdict != null && coverVerdict.displayId == 0 && coverVerdict.windowingMode == 1 && coverVerdict.packageName != current.pair.narrowPkg && coverVerdict.packageName != current.pair.widePkg && coverVerdict.packageName != "com.fenvevia.norririx") {
                if (++coveredCount >= 2) {
                    logger.addItem("end COVERED top=${coverVerdict.packageName}")
                    reset(SplitState.COVERED)
                    return false
                }
            } else {
                coveredCount = 0
            }
        } else {
            // Any tick that fails the preconditions resets the counter, so the two covered polls
            // must be consecutive.
            coveredCount = 0
        }

        // The narrow pane takes the second bounds of the layout, the wide pane the first.
        val layout = SplitLayouts.boundsFor(current.pair.narrowSide)
        val narrowWindowMode = layout.second
        val wideWindowMode = layout.first

        // The narrow pane is handled first; a true result means a maximize ended the session, so
        // the loop stops.
        if (onPaneStateChanged(narrowTaskInfo, current.narrowTaskId, Pane.NARROW, current.pair.narrowPkg, narrowWindowMode, current.wideTaskId)) return false
        // Re-read because the narrow handler may have changed the state. The wide check then uses
        // the current ids, and stops if the session is no longer `Active`.
        val latest = stateFlow.value as? Active ?: return false
        return !onPaneStateChanged(wideTaskInfo, latest.wideTaskId, Pane.WIDE, latest.pair.widePkg, wideWindowMode, latest.narrowTaskId)
    }

    /** Runs the width change for one pane in [scope] and waits for it to finish. */
    suspend fun applyWidth(side: Pane, pkg: String) {
        val job = scope.launch { changeApp(side, pkg) }
        // Failures other than cancellation are only logged; `join` returns normally even when the
        // job failed.
        job.invokeOnCompletion { e ->
            if (e != null && e !is CancellationException) {
                Log.w("SplitSessionMgr", "changeApp failed:", e)
            }
        }
        job.join()
    }

    // Moves a running task of the package to mode 5 on this display and force-stops
    // the package when it does not get there; failures are swallowed.
    suspend fun checkTaskState(pkg: String, hideIme: Boolean) {
        runCatching {
            val info = taskClient.getTaskState(pkg) ?: return@runCatching
            val taskId = info.taskId
            // Parsed as `taskId == -1 || mode == 5 || (hideIme && display != 0)`: no task, or a
            // task already in mode 5, is left as is.
            if (taskId == -1 || info.mode == 5 || hideIme && info.display != 0) return@runCatching
            taskClient.checkLimit(taskId, 5, displayId)
            val after = taskClient.getTaskState(pkg)
            if (after != null && after.mode == 5) return@runCatching
            // When the store marks freeform unsupported, the package is not force-stopped even
            // though its task did not reach mode 5.
            if (displayStore != null && displayStore.isUnsupported()) return@runCatching
            taskClient.callBoolean(HelperBinderProtocol.TX_FORCE_STOP, StringEvent(pkg, 3))
        }
    }

    // Names the pane packages whose flags are set (`backdropVisible` for narrow, `stopped` for
    // wide); empty outside an `Active` session.
    val activeFeatures: Set<String>
        get() {
            val active = stateFlow.value as? Active ?: return emptySet()
            return buildSet {
                if (backdropVisible) add(active.pair.narrowPkg)
                if (stopped) add(active.pair.widePkg)
            }
        }

    // Ends a native session. The state is reset before the optional event so collectors already
    // see `DefaultSplit`, and the pending and media jobs are cancelled. The `drainLoop` job ends
    // by returning false, not by cancellation.
    suspend fun shutdown(expected: SplitState, shutdown: Boolean) {
        activeTask = null
        launchAttempts = 0
        stateFlow.value = DefaultSplit.INSTANCE
        if (shutdown) eventChannel.emit(ExitEvent(expected))
        pendingFlow?.cancel()
        pendingFlow = null
        probeJob?.cancel()
        probeJob = null
    }

    // Ends a freeform session from inside the watchdog. It clears counters, reroute limits and
    // timing state, dismisses the backdrop, sets `DefaultSplit`, and always emits an event with
    // the given state.
    suspend fun reset(shutdownState: SplitState) {
        backdropJob?.cancel()
        backdropJob = null
        probeJob?.cancel()
        probeJob = null
        retryCount = 0
        rerouteSuppressed = false
        active = false
        pendingRequest = null
        deadline = Long.MIN_VALUE
        synchronized(lock) {
            lastSeen = emptyMap()
            snapshot = emptySet<String>()
        }
        lastEventTime = Long.MIN_VALUE
        lastPollMs = Long.MIN_VALUE
        coveredCount = 0
        attempts = 0
        backdropController.dismiss()
        stateFlow.value = DefaultSplit.INSTANCE
        val event = ExitEvent(shutdownState)
        eventChannel.emit(event)
    }

    // Ends the active session under the mutex.
    suspend fun closeSession() {
        // Holding the mutex keeps a watchdog tick from running between the state check and the
        // teardown.
        mutex.withLock {
            val current = stateFlow.value as? Active ?: return
            // A freeform session goes through `exit`, which closes tasks and emits `EXIT`.
            if (!current.nativePanes) {
                exit(current, true)
                return
            }
            val task = activeTask
            val engine = animator
            // The engine is asked to end the split, but a refusal is only logged; `shutdown` ends
            // the session either way.
            if (task != null && engine != null) {
                if (!engine.render(task)) logger.addItem("exit split37: engine refused, session ended anyway")
            }
            shutdown(SplitState.EXIT, true)
        }
    }

    // Reads the task state up to six times, 500 ms apart, and gives up after the
    // second missing reply.
    private suspend fun awaitTaskStart(task: String, pkg: String): Int? {
        var waited = 0
        var lastSeen: String? = null
        var loops = 0
        while (true) {
            // The limit is checked before reading, so exactly six reads happen when every reply is
            // -1.
            if (loops >= 6) {
                val seen = lastSeen ?: "no state"
                logger.addItem("start $task $pkg -> no task after launch ($seen, waited $loops reads)")
                return null
            }
            // The first read happens at once; only later reads wait.
            if (loops > 0) delay(500)

            val state = taskClient.getTaskState(pkg)
            loops++
            if (state == null) {
                waited++
                if (waited == 2) {
                    val last = lastSeen?.let { ", last answer $it" } ?: ""
                    logger.addItem("start $task $pkg -> no task state reply (2 silences in $loops reads$last)")
                    return null
                }
            } else {
                val curTaskId = state.taskId
                if (curTaskId != -1) {
                    if (loops > 1) logger.addItem("start $task task state confirmed on retry (pkg=$pkg)")
                    return curTaskId
                }
                lastSeen = "task=$curTaskId mode=${state.mode} display=${state.display}"
            }
        }
    }

    // Handles one pane's polled state. It returns true only when a fullscreen pane ended the
    // session as a maximize, and every other case returns false. The checks go in order: task
    // gone, task on a secondary display, fullscreen, and back on the main display.
    suspend fun onPaneStateChanged(
        info: TaskInfo,
        taskId: Int,
        pane: Pane,
        label: String,
        bounds: SplitBounds,
        otherTaskId: Int
    ): Boolean {
        val suppressUntil = suppressedUntilMs[label] ?: Long.MIN_VALUE
        val inGrace = clock() < suppressUntil

        // The pane's task no longer exists
        if (info.taskId == -1) {
            // During grace a vanished task is ignored and none of the flags change.
            if (inGrace) {
                return false
            }
            // Cleared so that if the pane departs again later, the calibration runs again.
            when (pane) {
                Pane.NARROW -> splitResolved = false
                Pane.WIDE -> splitResolved2 = false
            }
            markCalibrated(label, "abandoned: task gone")
            val alreadyClosed = when (pane) {
                Pane.NARROW -> paneClosed
                Pane.WIDE -> paneClosed2
            }
            // The latch makes sure one closure emits at most one `PaneClosedEvent`.
            if (alreadyClosed) return false
            when (pane) {
                Pane.NARROW -> paneClosed = true
                Pane.WIDE -> paneClosed2 = true
            }
            logger.addItem("pane_closed ${pane.name} $label task gone -> picker")
            eventChannel.emit(PaneClosedEvent(pane))
            return false
        }
        // The task moved to a secondary display
        if (info.displayId > 0) {
            // A departure ends the label's grace window early.
            if (inGrace) {
                synchronized(suppressionLock) {
                    suppressedUntilMs = suppressedUntilMs - label
                }
            }
            val alreadySaw = when (pane) {
                Pane.NARROW -> splitResolved
                Pane.WIDE -> splitResolved2
            }
            // Once calibrated, later polls of the same departure return at once.
            if (alreadySaw) return false
            // For example, a departure seen at clock 10_000 sets 13_000, and a fullscreen report
            // at 12_500 for this pane is then ignored.
            val until = clock() + 3000L
            when (pane) {
                Pane.NARROW -> panePosDropUntil = until
                Pane.WIDE -> panePosDropUntil2 = until
            }
            // A missing callback counts as success; an exception counts as failure
            val result = runCatching { applyCalibratedBounds?.invoke(info.taskId, info.displayId) ?: true }
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            // False or thrown both mean failure. `splitResolved` stays false, so the next tick
            // tries the calibration again.
            if (result.getOrDefault(false) == false) {
                Log.w(
                    "SplitSessionMgr",
                    "applyCalibratedBounds returned false; will retry next tick (task=${info.taskId})"
                )
                val message = "departed ${pane.name} $label display=${info.displayId} calibration failed, retry"
                // Report each label's calibration failure only once
                val alreadyLogged = synchronized(suppressionLock) {
                    val contains = label in recentlyDismissedTargets
                    recentlyDismissedTargets = recentlyDismissedTargets + label
                    contains
                }
                if (!alreadyLogged) {
                    logger.addItem(message)
                }
                return false
            }
            markCalibrated(label, "recovered")
            when (pane) {
                Pane.NARROW -> {
                    // Both flags are set, so neither a repeat departure nor a later "task gone"
                    // poll emits a second event.
                    splitResolved = true
                    paneClosed = true
                }
                Pane.WIDE -> {
                    splitResolved2 = true
                    paneClosed2 = true
                }
            }
            logger.addItem("departed ${pane.name} $label display=${info.displayId} -> picker")
            eventChannel.emit(PaneClosedEvent(pane))
            return false
        }

        // The task went fullscreen: end the maximized session unless a grace period is running
        if (info.windowingMode == 1) {
            val until = if (pane == Pane.NARROW) panePosDropUntil else panePosDropUntil2
            // True while the clock is still before the pane's departure deadline; such a
            // fullscreen report is ignored.
            val expired = clock() < until
            if (!inGrace && !expired) {
                // Clears all workbench and grace state, so no old deadline or suppression carries
                // into the next session.
                reassignGuard?.cancel()
                reassignGuard = null
                workbenchGestureActiveDisplay = 0
                workbenchPaneMoved = false
                splitSession = null
                dismissedTarget = Long.MIN_VALUE
                synchronized(suppressionLock) {
                    suppressedUntilMs = emptyMap()
                    recentlyDismissedTargets = emptySet()
                }
                panePosDropUntil = Long.MIN_VALUE
                panePosDropUntil2 = Long.MIN_VALUE
                workbenchMoveCount = 0
                // The refocus and state reset happen only when the state is a `MaximizedState`;
                // the log and event below happen in any case.
                val maximized = stateFlow.value as? MaximizedState
                if (maximized != null) {
                    val topPackage = taskClient.topPackage()
                    val maximizedPackage = if (pane == Pane.NARROW) {
                        maximized.packages.narrowPackage
                    } else {
                        maximized.packages.widePackage
                    }
                    taskClient.awaitSettled(otherTaskId.toLong())
                    // The pane is refocused only when the top package is the maximized pane's
                    // package.
                    if (topPackage != maximizedPackage) {
                        Log.d(
                            "SplitSessionMgr",
                            "MAXIMIZED refocus: gate closed (top=$topPackage maximizedPkg=$maximizedPackage)"
                        )
                    } else {
                        var focused = false
                        runCatching { focused = taskClient.setFocusedTask(info.taskId) }
                            .exceptionOrNull()?.let { if (it is CancellationException) throw it }
                        // One retry after 300 ms; a second failure is only logged.
                        if (!focused) {
                            delay(300L)
                            var retried = false
                            runCatching { retried = taskClient.setFocusedTask(info.taskId) }
                                .exceptionOrNull()?.let { if (it is CancellationException) throw it }
                            if (!retried) {
                                Log.w(
                                    "SplitSessionMgr",
                                    "MAXIMIZED refocus: setFocusedTask failed after retry (task=${info.taskId})"
                                )
                            }
                        }
                    }
                    // The backdrop is dismissed and the state reset whatever the refocus outcome.
                    backdropController.dismiss()
                    stateFlow.value = DefaultSplit.INSTANCE
                }
                logger.addItem("end MAXIMIZED ${pane.name} $label task=${info.taskId}")
                eventChannel.emit(ExitEvent(SplitState.MAXIMIZED))
                return true
            }
            return false
        }

        // The task is back on the main display
        if (inGrace) return false
        // Clearing both flags lets a later departure calibrate again and a later closure emit its
        // event.
        when (pane) {
            Pane.NARROW -> {
                paneClosed = false
                splitResolved = false
            }
            Pane.WIDE -> {
                paneClosed2 = false
                splitResolved2 = false
            }
        }
        markCalibrated(label, "abandoned: back on main display")

        // A freeform window that drifted from its pane bounds gets them back
        if (info.windowingMode == 5) {
            val curBounds = SplitBounds(info.left, info.top, info.right, info.bottom)
            if (curBounds != bounds) {
                taskClient.setTaskBounds(taskId, bounds)
            }
        }

        return false
    }

    // Removes the label under `lock` and logs only when it was present, so repeated calls for one
    // label log once.
    fun markCalibrated(calibration: String, detail: String) {
        var contains = false
        synchronized(lock) {
            contains = snapshot.contains(calibration)
            snapshot = snapshot - calibration
        }
        if (contains) {
            logger.addItem("calibration $calibration $detail")
        }
    }

    // Moves the narrow pane to the other side. An animated session asks the engine and flips
    // `narrowSide` only if it returns a moved session. A freeform session flips only when no
    // resize deadline is pending, no calibration is outstanding and neither pane flag is set.
    suspend fun runPending() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return@withLock
            if (active.animated) {
                val task = activeTask ?: return@withLock
                val anim = animator ?: return@withLock
                val moved = anim.animate(task)
                if (moved != null) {
                    val pair = active.pair
                    val newPair = pair.copy(
                        narrowSide = if (pair.narrowSide != SidePosition.LEFT) SidePosition.LEFT else SidePosition.RIGHT
                    )
                    activeTask = moved.copy(pair = newPair)
                    eventSink.setBounds(newPair)
                    stateFlow.value = active.copy(pair = newPair)
                }
                return@withLock
            }
            // Any deadline still in the future cancels this swap.
            if (lastSeen.values.any { clock.invoke().toLong() < it }) return@withLock
            if (snapshot.isNotEmpty() || backdropVisible || stopped) return@withLock
            val side = if (active.pair.narrowSide != SidePosition.LEFT) SidePosition.LEFT else SidePosition.RIGHT
            // For example, narrow on `LEFT` gives side `RIGHT`; the primary task then takes the
            // second bounds of the `RIGHT` layout and the secondary task the first.
            val bounds = SplitLayouts.boundsFor(side)
            val firstBounds = bounds.first
            val secondBounds = bounds.second
            // Checked again right before moving, after the bounds were computed.
            if (lastSeen.values.any { clock.invoke().toLong() < it }) return@withLock
            if (snapshot.isNotEmpty()) return@withLock
            taskClient.setTaskBounds(active.primaryTaskId, secondBounds)
            taskClient.setTaskBounds(active.secondaryTaskId, firstBounds)
            val newPair = active.pair.copy(narrowSide = side)
            eventSink.setBounds(newPair)
            stateFlow.value = active.copy(pair = newPair)
        }
    }

    // Raises each freeform pane again and reapplies its bounds for the current side. A pane is
    // skipped while its flag is set (`stopped` for secondary, `backdropVisible` for primary), and
    // animated sessions are not touched.
    suspend fun refreshDisplay() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return@withLock
            if (active.animated) return@withLock
            val bounds = SplitLayouts.boundsFor(active.pair.narrowSide)
            val firstBounds = bounds.first
            val secondBounds = bounds.second
            reassertPanes(active.pair.secondaryPackage, firstBounds, stopped)
            reassertPanes(active.pair.primaryPackage, secondBounds, backdropVisible)
        }
    }

    // Resolve which display the task lives on, then act accordingly:
    //   unknown task       -> lay it out directly
    //   unresolved         -> look it up again, at most twice, 150 ms apart
    //   display > 0        -> let the backdrop handler try first, then raise if it is now on display 0
    //   display == 0       -> raise it
    suspend fun resolveDisplay(packageName: String, bounds: SplitBounds): Any? {
        val helper = taskClient
        var state: TaskInfo? = helper.getTaskState(packageName)
        // With no running task there is nothing to raise, so the split layout launch is returned
        // directly.
        if (state == null || state.taskId == -1) {
            val displaySplitLayout = helper.setSplitLayout(
                packageName,
                0,
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom,
                displayId
            )
            return displaySplitLayout
        }
        var attempts = 0
        val target: String = packageName
        while (true) {
            // Any non-negative `displayId` leaves the loop at once, so retries happen only while
            // the id is negative. For example, -1 gives up to two more reads 150 ms apart.
            if (attempts >= 2 || state == null || state.taskId == -1 || state.displayId >= 0) {
                if (state != null && state.taskId != -1) {
                    val display = state.displayId
                    if (display >= 0) {
                        if (display > 0) {
                            val provider = backdropHandler
                            val result: Result<Boolean>? =
                                if (provider != null) runCatching { provider.invoke(target) } else null
                            val error = result?.exceptionOrNull()
                            if (error is CancellationException) throw error
                            // The raise path is taken only when the handler reports true and a
                            // fresh read shows the task on display 0.
                            if (result?.getOrNull() == true) {
                                val refreshed = helper.getTaskState(target)
                                if (refreshed != null && refreshed.taskId != -1 && refreshed.displayId == 0) {
                                    return raiseWithRetries(target, bounds)
                                }
                            }
                            return placePane(
                                target,
                                bounds,
                                "task lives on display " + state.displayId
                            )
                        } else {
                            return raiseWithRetries(target, bounds)
                        }
                    }
                }
                // Reached when the task vanished or the display is still negative after two
                // retries.
                return placePane(target, bounds, "display still unresolved")
            }
            attempts++
            delay(150L)
            state = helper.getTaskState(target)
        }
    }

    /**
     * Raises [pkg]'s task, at most twice. Once it lands in freeform mode on display 0 the
     * layout for [bounds] is applied; otherwise [placePane] handles the failure.
     */
    suspend fun raiseWithRetries(
        pkg: String,
        bounds: app.split.SplitBounds
    ): Any {
        var attempts = 0
        while (true) {
            val status = taskClient.raiseTask(pkg, 0, displayId)
            // A refusal or a missing reply goes straight to the force-stop and relaunch, without a
            // second raise.
            if (status == ReplyStatus.REFUSED) {
                return placePane(pkg, bounds, "daemon refused the raise")
            }
            if (status == ReplyStatus.NO_REPLY) {
                return placePane(pkg, bounds, "no reply to the raise")
            }
            val state = taskClient.getTaskState(pkg)
            // A raise counts only when a fresh read shows mode 5 on display 0; the bounds then go
            // to that task id.
            if (state != null && state.taskId != -1 && state.windowingMode == 5 && state.displayId == 0) {
                taskClient.setTaskBounds(state.taskId, bounds)
                return app.device.register.ResultCode.OK
            }
            attempts++
            Log.w(TAG, "placePane: raise attempt $attempts did not land for $pkg (state=$state)")
            logger.addItem("raise $pkg attempt $attempts did not land (mode=${state?.windowingMode} display=${state?.displayId})")
            // A second raise that does not land falls back to the relaunch.
            if (attempts >= 2) {
                return placePane(pkg, bounds, "raise did not land in 2 attempts")
            }
        }
    }

    suspend fun raisePanePair(narrowPkg: String, widePkg: String, narrowTaskId: Int, wideTaskId: Int, reason: String) {
        val backdropResumed = backdropController.showBackdrop()
        if (!backdropResumed) {
            Log.w(TAG, "$reason: backdrop resume timed out — z-order re-assert may be incomplete")
        }
        // A pane whose flag is set counts as raised and is never called.
        val skipNarrow = backdropVisible
        val skipWide = stopped
        val narrowRaised = skipNarrow || taskClient.isRaised(narrowPkg, 0, displayId)
        val wideRaised = skipWide || taskClient.isRaised(widePkg, 0, displayId)
        if (!narrowRaised || !wideRaised) {
            Log.w(TAG, "$reason: raiseFreeformTask failed (narrow=$narrowRaised wide=$wideRaised) — falling back to setFocusedTask")
        }
        // Because of the short-circuit, setFocusedTask runs only for a pane whose raise check failed. A
        // pane counts as OK if either call succeeded.
        val narrowOk2 = narrowRaised || taskClient.setFocusedTask(narrowTaskId)
        val wideOk2 = wideRaised || taskClient.setFocusedTask(wideTaskId)
        if (!narrowOk2 || !wideOk2) {
            Log.w(TAG, "$reason: pane raise failed (narrow=$narrowOk2 wide=$wideOk2)")
        }
        // Only when both panes fail is the backdrop finished; one raised pane keeps it.
        if (!narrowOk2 && !wideOk2) {
            Log.w(TAG, "$reason: hiding backdrop — both pane raise calls failed")
            backdropController.finishBackdrop()
        }
    }

    // When the media package is in front during a freeform split and a pane has an active media
    // session, it raises both panes and sends a play/pause press to that session. It stops after
    // the second reroute.
    suspend fun rerouteMediaKey() {
        val state = stateFlow.value as? Active ?: return
        if (state.nativePanes) return
        val focused = taskClient.getFocusedApp() ?: return
        if (focused != "com.fenvevia.mediacenter") return

        val panePkgs = setOf(state.pair.narrowPkg, state.pair.widePkg)
        // The packages that have active sessions; a failure here ends the call quietly.
        val sessions = runCatching {
            binder!!.activeSessions().mapTo(mutableSetOf()) { it.packageName }
        }.getOrNull() ?: return

        // The reroute needs at least one pane package with an active session.
        val isActionableForeground = focused == "com.fenvevia.mediacenter" &&
            focused !in panePkgs &&
            sessions.intersect(panePkgs).isNotEmpty() &&
            !rerouteSuppressed  // stop after the reroute limit

        if (!isActionableForeground) return

        val target = runCatching { binder!!.findActiveController(panePkgs) }.getOrNull() ?: return

        // The first reroute sets the count to 1, the second to 2 and sets the suppression, and any
        // later one returns above. `reset` clears both.
        retryCount++
        if (retryCount >= 2) {
            rerouteSuppressed = true
        }

        Log.i(TAG, "MediaKeyRerouter: media center is foreground during active split — rerouting to ${target.packageName} (reroute #$retryCount)")

        // The panes are raised before the key is sent, so the split is in front again when
        // playback toggles.
        raisePanePair(state.pair.narrowPkg, state.pair.widePkg, state.narrowTaskId, state.wideTaskId, "mediaReroute")

        val mc = target.mediaController
        // A down and an up event with the same timestamps form one press; dispatch failures are
        // swallowed.
        runCatching {
            val now = SystemClock.uptimeMillis()
            mc.dispatchMediaButtonEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0))
            mc.dispatchMediaButtonEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0))
        }
    }

    /**
     * Raises the callback pane again and re-applies [bounds] to its task.
     * Does nothing when [quiet] is set.
     */
    suspend fun reassertPanes(callback: String, bounds: SplitBounds, quiet: Boolean) {
        if (quiet) {
            return
        }
        // Skip when the callback has no task or reports nonzero flags.
        val snapCallback = taskClient.getTaskState(callback)
        if (snapCallback == null || snapCallback.taskId == -1 || snapCallback.flags != 0) {
            return
        }
        // Only a callback reporting state 5 is raised again.
        if (snapCallback.state != 5) {
            return
        }
        // Only a `RAISED` reply leads on; any other status leaves the session unchanged.
        val raised = taskClient.raiseTask(callback, 0, displayId)
        if (raised != ReplyStatus.RAISED) {
            Log.w("SplitSessionMgr", "reassertPanes: raise did not land for $callback — leaving the session as is")
            return
        }
        // The bounds go to the id read after the raise, not to an id from before it.
        val task = taskClient.getTaskState(callback)
        if (task != null && task.taskId != -1) {
            taskClient.setTaskBounds(task.taskId, bounds)
        } else {
            Log.w("SplitSessionMgr", "reassertPanes: $callback has no readable task after the raise — bounds skipped")
        }
    }

    // Force-stops the package and relaunches it with the split layout, unless the store marks
    // freeform unsupported. The result is the layout call's code, `UNAVAILABLE` or `FAILED`.
    suspend fun placePane(pkg: String, bounds: SplitBounds, reason: String): ResultCode {
        // Relaunching cannot place the pane when freeform is unsupported.
        val verdict = displayStore
        if (verdict != null && verdict.isUnsupported()) {
            Log.i("SplitSessionMgr", "placePane: $reason for $pkg — relaunch suppressed, freeform unsupported here")
            logger.addItem("relaunch $pkg suppressed: freeform unsupported on this firmware")
            return ResultCode.UNAVAILABLE
        }
        Log.w("SplitSessionMgr", "placePane: $reason for $pkg — force-stopping and relaunching")
        logger.addItem("relaunch $pkg: $reason")
        // This local `stopped` shadows the field of that name and holds only the force-stop reply.
        val stopped = taskClient.callBoolean(HelperBinderProtocol.TX_FORCE_STOP, StringEvent(pkg, 3))
        if (!stopped) {
            // A failed forceStop is fatal only when the task actually survived.
            val after = taskClient.getTaskState(pkg)
            // A null reply counts as "not confirmed gone"; only a read showing -1 lets a failed
            // force-stop go on.
            if (after == null || after.taskId != -1) {
                Log.w("SplitSessionMgr", "placePane: forceStop failed and $pkg task not confirmed gone (state=$after) — giving up")
                logger.addItem("relaunch $pkg aborted: forceStop failed, task not confirmed gone")
                return ResultCode.FAILED
            }
        }
        return taskClient.setSplitLayout(pkg, 0, bounds.left, bounds.top, bounds.right, bounds.bottom, displayId)
    }

    /**
     * Replaces the split pair through [animator]. On success the new session is
     * recorded, the host is told about the pair and [stateFlow] is updated.
     * Returns OK on a live swap and LAUNCH_FAILED otherwise.
     */
    suspend fun replaceSplit(pair: SplitPair): LaunchResult2 {
        val runner = animator ?: return LaunchResult2.LAUNCH_FAILED
        val current = stateFlow.value as? Active ?: return LaunchResult2.LAUNCH_FAILED
        // Any launch result that is neither `Placed` nor `FailedResult` counts as unavailable; the
        // current state is kept in both failure cases.
        when (val r = runner.launch(pair)) {
            is Placed -> {
                activeTask = r.session
                launchAttempts = 0
                eventSink.setBounds(pair)
                stateFlow.value =
                    current.copy(pair = pair, narrowTaskId = r.session.narrowTaskId, wideTaskId = r.session.wideTaskId)
                logger.addItem("split37 replace ${SplitLayouts.describeState(pair)} OK")
                return LaunchResult2.OK
            }
            is FailedResult -> {
                logger.addItem("split37 replace ${SplitLayouts.describeState(pair)} failed: ${r.reason} (state kept; panes may be partially replaced)")
                return LaunchResult2.LAUNCH_FAILED
            }
            else -> {
                logger.addItem("split37 replace ${SplitLayouts.describeState(pair)} -> unavailable")
                return LaunchResult2.LAUNCH_FAILED
            }
        }
    }

    // Returns null when no engine exists or the engine gives neither `Placed` nor `FailedResult`;
    // `startLocked` then falls back to freeform windows.
    private suspend fun startSplit(page: SplitPair): LaunchResult2? {
        val launcher = animator ?: return null
        val current = stateFlow.value as? Active
        // A session already in split mode is replaced in place rather than torn down.
        if (current != null && current.isSplit) {
            return replaceSplit(page)
        }
        if (current != null) {
            // Any other active session is torn down, with an `EXIT` event, before the new launch.
            // It stays torn down even if the launch then returns null.
            exit(current, true)
        }
        when (val result = launcher.launch(page)) {
            is FailedResult -> {
                logger.addItem("start " + SplitLayouts.describeState(page) + " -> split37 failed: " + result.reason)
                return LaunchResult2.LAUNCH_FAILED
            }
            is Placed -> {
                val session = result.session
                activeTask = session
                launchAttempts = 0
                eventSink.setBounds(page)
                val narrow = session.narrowTaskId
                val wide = session.wideTaskId
                // `nativePanes` is true, so `drainLoop` is the matching watchdog.
                stateFlow.value = Active(page, narrow, wide, true)
                logger.addItem("start " + SplitLayouts.describeState(page) + " -> split37 OK narrow=" + narrow + " wide=" + wide)
                backdropJob?.cancel()
                backdropJob = scope.launch { drainLoop() }
                return LaunchResult2.OK
            }
            else -> return null
        }
    }

    /** Closes the task of [pkg] if it has one; failures are ignored. */
    suspend fun closePane(pkg: String) {
        runCatching {
            val task = taskClient.getTaskState(pkg) ?: return@runCatching
            if (task.taskId != -1) taskClient.closeTask(task.taskId)
        }
    }

    // Removes the replaced task, then raises the pair with `pkg` as narrow and `other` as wide;
    // `first` and `second` are their task ids for the focus fallback.
    internal suspend fun dismissReplacedTask(taskId: Int, pkg: String, other: String, first: Int, second: Int) {
        taskClient.removeTask(taskId)
        raisePanePair(pkg, other, first, second, "dismissReplacedTask")
    }

    private suspend fun mediaPollLoop() {
        while (true) {
            delay(MEDIA_POLL_INTERVAL_MS)
            runCatching {
                // A reroute still holding the mutex means this tick is skipped.
                if (!mutex.isLocked) {
                    // The foreground check runs before locking, so ticks with another app in front
                    // never take the mutex.
                    if (taskClient.foregroundPackage() == MEDIA_PACKAGE) {
                        mutex.withLock { rerouteMediaKey() }
                    }
                }
            }.exceptionOrNull()?.let { error ->
                if (error is CancellationException) {
                    throw error
                }
                Log.w("SplitSessionMgr", "mediaPollLoop: unexpected error \u2014 skipping tick", error)
            }
        }
    }

    // Shared log tag for the `Log` calls that use `TAG`.
    private companion object {
        const val TAG = "SplitSessionMgr"
    }
}
