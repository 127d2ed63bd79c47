package app.split

import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import app.device.register.HelperClient2
import app.cluster.MenuServiceProbe
import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.TwoArgFunction
import app.ui.state.CacheScope
import app.flow.CommandFlow
import app.flow.CommandQueue
import app.flow.ReadOnlyStateFlow
import app.semaphore.CacheMutex
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

// Drives the split-screen session: it raises panes, re-asserts the backdrop and
// reroutes media keys.
class SplitSessionManager(
    private val taskClient: HelperClient2,
    private val backdropController: SplitOverlayController,
    private val scope: CacheScope,
    private val mutex: CacheMutex,
    private val stateFlow: StateFlow<*>,
    private val commandFlow: CommandFlow,
    private val eventFlow: ReadOnlyStateFlow,
    private val eventSink: SplitHost,
    private val logger: ItemList,
    private val displayStore: SplitVerdictStore,
    private val config: DisplayOptions,
    private val binder: MenuServiceProbe?,
    private val clock: ClickCallback,
    private val animator: FrameSink,
    private val eventChannel: CommandQueue,
    private val boundsProvider: TwoArgFunction,
    private val displayId: Int,
) {
    private val TAG = "SplitSessionMgr"

    // Set once two media-key reroutes have happened; later reroutes are skipped.
    private var rerouteSuppressed = false
    private var pendingFlow: Job? = null
    private var activeTask: Session? = null
    private var backdropJob2: Job? = null
    private var retryCount = 0
    private var timeoutMillis: Long = 0L

    // When set, raisePanePair treats the narrow pane as raised without asking the daemon.
    @Volatile private var backdropVisible = false

    // When set, raisePanePair treats the wide pane as raised without asking the daemon.
    @Volatile private var stopped = false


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
            // DeadObject and Unknown go to placePane at once, without a second attempt.
            if (status == app.device.register.ReplyStatus.DeadObject) {
                return placePane(pkg, bounds, "daemon refused the raise")
            }
            if (status == app.device.register.ReplyStatus.Unknown) {
                return placePane(pkg, bounds, "no reply to the raise")
            }
            val state = taskClient.getTaskState(pkg)
            // The task lands only with a real id, mode 5 and display 0. Any other state counts as
            // a failed attempt.
            if (state != null && state.taskId != -1 && state.windowingMode == 5 && state.displayId == 0) {
                app.split.SplitLayouts.runLayout(taskClient, state.taskId, bounds)
                return app.device.register.ResultCode.OK
            }
            attempts++
            Log.w(TAG, "placePane: raise attempt $attempts did not land for $pkg (state=$state)")
            logger.addItem("raise $pkg attempt $attempts did not land (mode=${state?.windowingMode} display=${state?.displayId})")
            // At most two raise calls are made. The second miss falls through to placePane.
            if (attempts >= 2) {
                return placePane(pkg, bounds, "raise did not land in 2 attempts")
            }
        }
    }

    suspend fun raisePanePair(narrowPkg: String, widePkg: String, narrowTaskId: Int, wideTaskId: Int, reason: String) {
        // A timed-out backdrop resume is only logged. The panes are still raised after it.
        val backdropResumed = backdropController.showBackdrop()
        if (!backdropResumed) {
            Log.w(TAG, "$reason: backdrop resume timed out — z-order re-assert may be incomplete")
        }
        val skipNarrow = backdropVisible
        val skipWide = stopped
        val narrowRaised = skipNarrow || taskClient.isRaised(narrowPkg, 0, displayId)
        val wideRaised = skipWide || taskClient.isRaised(widePkg, 0, displayId)
        if (!narrowRaised || !wideRaised) {
            Log.w(TAG, "$reason: raiseFreeformTask failed (narrow=$narrowRaised wide=$wideRaised) — falling back to setFocusedTask")
        }
        // Because of the short-circuit, closeTask runs only for a pane whose raise check failed. A
        // pane counts as OK if either call succeeded.
        val narrowOk2 = narrowRaised || taskClient.closeTask(narrowTaskId)
        val wideOk2 = wideRaised || taskClient.closeTask(wideTaskId)
        if (!narrowOk2 || !wideOk2) {
            Log.w(TAG, "$reason: pane raise failed (narrow=$narrowOk2 wide=$wideOk2)")
        }
        // The split stage opens only when both panes failed. If one pane succeeded, the backdrop
        // stays up.
        if (!narrowOk2 && !wideOk2) {
            Log.w(TAG, "$reason: hiding backdrop — both pane raise calls failed")
            backdropController.openSplitStage()
        }
    }

    suspend fun rerouteMediaKey() {
        val state = stateFlow.value as? app.split.SplitStateMachine.State.Active ?: return
        if (state.nativePanes) return
        val focused = taskClient.getFocusedApp() ?: return
        if (focused != "com.fenvevia.mediacenter") return

        val panePkgs = setOf(state.pair.narrowPkg, state.pair.widePkg)
        // A null binder throws inside runCatching, so with no binder or a failing session query
        // the reroute is skipped.
        val sessions = runCatching {
            binder!!.getActiveSessions().mapTo(mutableSetOf()) { it.packageName }
        }.getOrNull() ?: return

        val isActionableForeground = focused == "com.fenvevia.mediacenter" &&
            focused !in panePkgs &&
            sessions.intersect(panePkgs).isNotEmpty() &&
            !rerouteSuppressed  // stop after the reroute limit

        if (!isActionableForeground) return

        val target = runCatching { binder!!.findActiveController(panePkgs) }.getOrNull() ?: return

        // Each reroute adds one, and the second sets the flag. Reroutes #1 and #2 go through, and
        // every later one is skipped.
        retryCount++
        if (retryCount >= 2) {
            rerouteSuppressed = true
        }

        Log.i(TAG, "MediaKeyRerouter: media center is foreground during active split — rerouting to ${target.packageName} (reroute #$retryCount)")

        // The panes are re-raised before the key is sent. The key is dispatched whatever the raise
        // outcome.
        raisePanePair(state.pair.narrowPkg, state.pair.widePkg, state.narrowTaskId, state.wideTaskId, "mediaReroute")

        val mc = target.mediaController
        // DOWN and UP share one timestamp, so they form a single press. Dispatch failures are
        // swallowed.
        runCatching {
            val now = SystemClock.uptimeMillis()
            mc.dispatchMediaButtonEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0))
            mc.dispatchMediaButtonEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0))
        }
    }
}
