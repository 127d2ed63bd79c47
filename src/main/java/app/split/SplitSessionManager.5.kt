package app.split

import android.util.Log
import app.device.register.HelperClient
import app.device.register.TaskInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class SplitSessionManager(
    val helperClient: HelperClient,
    val overlayController: OverlayController,
    val clock: () -> Long,
    val applyCalibratedBounds: (suspend (Int, Int) -> Boolean)?,
    val reassignLog: ReassignLog,
    val sessionState: MutableStateFlow<Any>,
    val paneEvents: MutableSharedFlow<Any>
) {
    var reassignGuard: Job? = null
    var paneClosed = false
    var paneClosed2 = false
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

    /**
     * Checks run in order: task gone, secondary display, fullscreen, then main display. Returns
     * true only when a fullscreen change ends the session.
     */
    suspend fun onPaneStateChanged(
        info: TaskInfo,
        displayId: Int,
        pane: Pane,
        label: String,
        bounds: SplitBounds,
        gracePeriodMs: Int
    ): Boolean {
        // A label without an entry compares against Long.MIN_VALUE, so it is never in grace.
        val suppressUntil = suppressedUntilMs[label] ?: Long.MIN_VALUE
        val inGrace = clock() < suppressUntil

        // The pane's task no longer exists
        if (info.taskId == -1) {
            if (inGrace) {
                return false
            }
            // Resolution is cleared before the closed check so the pane can be calibrated again if
            // its task later appears on a secondary display.
            when (pane) {
                Pane.NARROW -> splitResolved = false
                Pane.WIDE -> splitResolved2 = false
            }
            markCalibrated(label, "abandoned: task gone")
            val alreadyClosed = when (pane) {
                Pane.NARROW -> paneClosed
                Pane.WIDE -> paneClosed2
            }
            // PaneClosedEvent is emitted once per pane until the task is seen on the main display
            // again, which clears the flag.
            if (alreadyClosed) return false
            when (pane) {
                Pane.NARROW -> paneClosed = true
                Pane.WIDE -> paneClosed2 = true
            }
            reassignLog.append("pane_closed ${pane.name} $label task gone -> picker")
            paneEvents.emit(PaneClosedEvent(pane))
            return false
        }
        // The task moved to a secondary display
        if (info.displayId > 0) {
            if (inGrace) {
                // Moving to a secondary display ends the label's grace, so later events for it are
                // handled at once.
                synchronized(suppressionLock) {
                    suppressedUntilMs = suppressedUntilMs - label
                }
            }
            val alreadySaw = when (pane) {
                Pane.NARROW -> splitResolved
                Pane.WIDE -> splitResolved2
            }
            // splitResolved is set only after calibration succeeds, so a failed attempt is retried
            // on the next call while a success is handled once.
            if (alreadySaw) return false
            // The window is set before the calibration attempt and renewed on every failed retry,
            // so it counts from the latest attempt.
            val until = clock() + 3000L
            when (pane) {
                Pane.NARROW -> panePosDropUntil = until
                Pane.WIDE -> panePosDropUntil2 = until
            }
            // A missing callback counts as success; an exception counts as failure
            val result = runCatching { applyCalibratedBounds?.invoke(info.taskId, info.displayId) }
            // runCatching also catches CancellationException; rethrowing it keeps coroutine
            // cancellation from being handled as a failed calibration.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            if (result.getOrDefault(false) == false) {
                Log.w(
                    "SplitSessionMgr",
                    "applyCalibratedBounds returned false; will retry next tick (task=${info.taskId})"
                )
                val message = "departed ${pane.name} $label display=${info.displayId} calibration failed, retry"
                // Report each label's calibration failure only once
                val alreadyLogged = synchronized(suppressionLock) {
                    // Check and insert share one lock, so two concurrent failures for one label
                    // append a single message; the set is cleared only when a maximized session
                    // ends.
                    val contains = label in recentlyDismissedTargets
                    recentlyDismissedTargets = recentlyDismissedTargets + label
                    contains
                }
                if (!alreadyLogged) {
                    reassignLog.append(message)
                }
                return false
            }
            markCalibrated(label, "recovered")
            // Setting the closed flag too keeps a later taskId of -1 for this pane from emitting a
            // second PaneClosedEvent.
            when (pane) {
                Pane.NARROW -> {
                    splitResolved = true
                    paneClosed = true
                }
                Pane.WIDE -> {
                    splitResolved2 = true
                    paneClosed2 = true
                }
            }
            reassignLog.append("departed ${pane.name} $label display=${info.displayId} -> picker")
            paneEvents.emit(PaneClosedEvent(pane))
            return false
        }

        // The task went fullscreen: end the maximized session unless a grace period is running
        if (info.windowingMode == 1) {
            val until = if (pane == Pane.NARROW) panePosDropUntil else panePosDropUntil2
            // expired is true while clock() is still before the window set on departure, so a
            // fullscreen change within 3000 ms of a display move does not end the session.
            val expired = clock() < until
            if (!inGrace && !expired) {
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
                val maximized = sessionState.value as? MaximizedState
                if (maximized != null) {
                    // The top package is read before waiting; refocus runs only if it matches the
                    // maximized pane's package.
                    val topPackage = helperClient.topPackage()
                    val maximizedPackage = if (pane == Pane.NARROW) {
                        maximized.packages.narrowPackage
                    } else {
                        maximized.packages.widePackage
                    }
                    helperClient.awaitSettled(gracePeriodMs)
                    if (topPackage != maximizedPackage) {
                        Log.d(
                            "SplitSessionMgr",
                            "MAXIMIZED refocus: gate closed (top=$topPackage maximizedPkg=$maximizedPackage)"
                        )
                    } else {
                        var focused = false
                        runCatching { focused = helperClient.setFocusedTask(info.taskId) }
                            .exceptionOrNull()?.let { if (it is CancellationException) throw it }
                        // One retry after 300 ms; a second failure is only logged and the session
                        // still ends.
                        if (!focused) {
                            delay(300L)
                            var retried = false
                            runCatching { retried = helperClient.setFocusedTask(info.taskId) }
                                .exceptionOrNull()?.let { if (it is CancellationException) throw it }
                            if (!retried) {
                                Log.w(
                                    "SplitSessionMgr",
                                    "MAXIMIZED refocus: setFocusedTask failed after retry (task=${info.taskId})"
                                )
                            }
                        }
                    }
                    overlayController.dismiss()
                    sessionState.value = IdleState
                }
                // Logged and emitted even when the state was not MaximizedState; this is the only
                // branch that returns true.
                reassignLog.append("end MAXIMIZED ${pane.name} $label task=${info.taskId}")
                paneEvents.emit(SessionEndedEvent(SessionMode.MAXIMIZED))
                return true
            }
            return false
        }

        // The task is back on the main display
        if (inGrace) return false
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
            // The layout runs only when the bounds differ, so a window already in place is left
            // alone.
            if (curBounds != bounds) {
                SplitLayouts.runLayout(helperClient, displayId, bounds)
            }
        }

        return false
    }

}
