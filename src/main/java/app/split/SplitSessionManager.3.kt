package app.split

import app.device.register.AmapTaskClient
import app.device.register.ParcelReplyParser
import app.device.register.clearPosture
import com.fenvevia.norririx.helper.CallbackDispatcher
import com.fenvevia.norririx.helper.HelperBinderProtocol
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Tracks an active split session and decides when it has to end. */
internal class SplitSessionManager(
    private val taskClient: AmapTaskClient,
    private val eventSink: SplitHost,
    private val backdropController: SplitOverlayController,
    private val scope: CoroutineScope,
    private val intervalMillis: Long,
    private val clock: () -> Long,
    private val binder: AppRegistryController,
    private val timeoutMillis: Long,
    private val boundsProvider: ScreenDimensionsProvider,
    private val logger: StatusLog,
    private val displayStore: VerticalResizer,
    private val config: SessionPolicy,
    private val animator: SplitEnumerator?,
    private val stateFlow: MutableStateFlow<Any>,
    private val eventChannel: MutableSharedFlow<Any>,
) {
    @Volatile private var lastArea: Set<Int> = emptySet()

    private var active = false
    private var pendingRequest: SplitPair? = null

    private var launchAttempts = 0
    // Consecutive polls that saw a native split mode on either pane.
    private var attempts = 0

    @Volatile var backdropVisible = false
    @Volatile private var stopped = false

    private var besBusy = false
    private var maxRetryCount = 0
    private var activeTask: Session? = null

    private var backdropJob: Job? = null
    private var backdropJob2: Job? = null

    // Consecutive polls that saw another app covering the split.
    private var consecutiveCovered = 0

    private val lock = Any()
    @Volatile private var lastSeen: Map<String, Long> = emptyMap()
    @Volatile private var narrowTimestamp = Long.MIN_VALUE
    @Volatile private var wideTimestamp = Long.MIN_VALUE
    private var lastTimestamp = Long.MIN_VALUE

    /** Reset all state, close tasks, restore UI, and optionally log and broadcast an event. */
    suspend fun exit(current: Active, emitEvent: Boolean) {
        // Both backdrop jobs are cancelled and their references cleared first, so a later exit
        // finds nothing left to cancel.
        backdropJob?.cancel()
        backdropJob = null
        backdropJob2?.cancel()
        backdropJob2 = null
        pendingRequest = null
        besBusy = false
        launchAttempts = 0
        lastTimestamp = Long.MIN_VALUE
        // lastSeen and lastArea are cleared together under lock, so a reader holding the lock sees
        // both empty at once.
        synchronized(lock) {
            lastSeen = emptyMap()
            lastArea = emptySet()
        }
        narrowTimestamp = Long.MIN_VALUE
        wideTimestamp = Long.MIN_VALUE

        consecutiveCovered = 0
        attempts = 0

        // Failures are ignored; cancellation still propagates.
        runCatching { taskClient.clearPosture(current.narrowTaskId) }.onFailure { if (it is CancellationException) throw it }
        runCatching { taskClient.clearPosture(current.wideTaskId) }.onFailure { if (it is CancellationException) throw it }
        // Only the wide task is closed; the narrow task keeps running with its posture cleared.
        runCatching { taskClient.closeTask(current.wideTaskId) }.onFailure { if (it is CancellationException) throw it }
        backdropController.openSplitStage()

        // The state falls back to DefaultSplit even when emitEvent is false; only the log line and
        // the ExitEvent are skipped.
        stateFlow.value = DefaultSplit
        if (!emitEvent) return
        logger.addItem("end EXIT ${SplitLayouts.describeState(current.pair)}")
        eventChannel.emit(ExitEvent(SplitState.EXIT))
    }

    /**
     * Refreshes the native split session and keeps the [Active] state in sync with it.
     * Returns false once the split has ended.
     */
    suspend fun shouldSplit(): Boolean {
        // Returns false without side effects when there is no Active state, the split is not
        // native, or there is no enumerator or session.
        val current = stateFlow.value as? Active ?: return false
        if (!current.nativePanes) return false
        val enumerator = animator ?: return false
        val session = activeTask ?: return false

        val outcome = enumerator.enumerate(session)
        // The enumerated session replaces the stored one on every tick, even when nothing changed.
        activeTask = outcome.session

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
            if (tidChanged) stateFlow.value = current.copy(narrowTaskId = narrowTid, wideTaskId = wideTid)
        }

        // Firmware left split on two consecutive ticks, or both panes are gone → exit.
        return if (outcome.sessionEnded) {
            // maxRetryCount counts consecutive ended ticks and any other tick resets it to 0, so
            // ended, live, ended never reaches 2.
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
        // A missing task state keeps the session alive and leaves the attempts and covered
        // counters untouched.
        if (narrowTaskInfo == null || wideTaskInfo == null) return true

        // Either pane in a native split mode on two consecutive polls ends the session.
        val verdict = SplitLayouts.allowedCodes
        if (narrowTaskInfo.windowMode in verdict || wideTaskInfo.windowMode in verdict) {
            if (++attempts >= 2) {
                logger.addItem("end NATIVE_SPLIT modes narrow=${narrowTaskInfo.windowMode} wide=${wideTaskInfo.windowMode}")
                reset(SplitState.NATIVE_SPLIT)
                return false
            }
        } else {
            attempts = 0
        }

        val now = clock()
        // lastSeen holds a deadline per package; a pane counts as resizing while now is before its
        // deadline, and a package with no entry never does.
        val seen = lastSeen
        val aRS = now < (seen[current.pair.narrowPkg] ?: Long.MIN_VALUE)
        val aRS2 = now < (seen[current.pair.widePkg] ?: Long.MIN_VALUE)
        val resizing = aRS || aRS2

        val aRS3 = narrowTaskInfo.taskId != -1 && narrowTaskInfo.childCount > 0 && !backdropVisible
        val aRS4 = wideTaskInfo.taskId != -1 && wideTaskInfo.childCount > 0 && !stopped
        val windowRESIZING = (narrowTaskInfo.taskId != -1 && narrowTaskInfo.windowMode == 5 && narrowTaskInfo.childCount == 0) || (wideTaskInfo.taskId != -1 && wideTaskInfo.windowMode == 5 && wideTaskInfo.childCount == 0)

        // The top-task query only runs when no pane is resizing; any other outcome resets the
        // covered count.
        if (!resizing && !aRS3 && !aRS4 && windowRESIZING) {
            // Another app on top of the split for two consecutive polls ends the session.
            val coverVerdict = taskClient.transact(HelperBinderProtocol.TX_GET_TOP_TASK, ParcelReplyParser(5), 2000L, ParcelReplyParser(7))
            if (coverVerdict != null && coverVerdict.displayId == 0 && coverVerdict.windowingMode == 1 && coverVerdict.packageName != current.pair.narrowPkg && coverVerdict.packageName != current.pair.widePkg && coverVerdict.packageName != "com.fenvevia.norririx") {
                if (++consecutiveCovered >= 2) {
                    logger.addItem("end COVERED top=${coverVerdict.packageName}")
                    reset(SplitState.COVERED)
                    return false
                }
            } else {
                consecutiveCovered = 0
            }
        } else {
            consecutiveCovered = 0
        }

        // The narrow pane takes the second bounds of the layout, the wide pane the first.
        val layout = SplitLayouts.boundsFor(current.pair.narrowSide)
        val narrowWindowMode = layout.second
        val wideWindowMode = layout.first

        if (onPaneStateChanged(narrowTaskInfo, current.narrowTaskId, Pane.NARROW, current.pair.narrowPkg, narrowWindowMode, current.wideTaskId)) return false
        // The state is read again because handling the narrow pane may have replaced it; the wide
        // pane then uses the latest task ids.
        val latest = stateFlow.value as? Active ?: return false
        return !onPaneStateChanged(wideTaskInfo, latest.wideTaskId, Pane.WIDE, latest.pair.widePkg, wideWindowMode, latest.narrowTaskId)
    }

    /** Runs the width change for one pane in [scope] and waits for it to finish. */
    suspend fun applyWidth(side: Pane, pkg: String?) {
        // The change runs in scope rather than the caller's job, so cancelling the caller while it
        // waits in join does not cancel the change.
        val job = scope.launch { changeApp(side, pkg) }
        job.invokeOnCompletion(CallbackDispatcher(14))
        job.join()
    }
}
