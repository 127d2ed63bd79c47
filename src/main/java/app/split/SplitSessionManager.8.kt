package app.split

import android.util.Log
import app.device.register.ButtonColors
import app.device.register.HelperClient2
import app.device.register.ReplyStatus
import app.device.register.ResultCode
import app.device.register.StringEvent
import app.ui.state.CacheScope
import com.fenvevia.norririx.helper.HelperBinderProtocol
import kotlinx.coroutines.flow.MutableStateFlow

class SplitSessionManager(
    private val taskClient: HelperClient2,
    private val eventSink: SplitHost,
    private val backdropController: SplitOverlayController,
    private val scope: CacheScope,
    private val logger: ItemList,
    private val displayStore: DisplayStore?,
    private val displayId: Int,
    private val animator: FrameSink?,
) {
    private var activeTask: SplitSession? = null

    private var launchAttempts = 0

    private val stateFlow = MutableStateFlow<Any?>(null)

    /**
     * Raises the callback pane again and re-applies [bounds] to its task.
     * Does nothing when [quiet] is set.
     */
    suspend fun reassertPanes(callback: String, bounds: SplitBounds, quiet: Boolean) {
        // Returning here skips even the state query, so a quiet call makes no helper calls.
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
        val raised = taskClient.raiseTask(callback, 0, displayId)
        if (raised != ReplyStatus.RAISED) {
            Log.w("SplitSessionMgr", "reassertPanes: raise did not land for $callback — leaving the session as is")
            return
        }
        // The state is read again after the raise, and the bounds go to the task id read here, not
        // the one from before the raise.
        val task = taskClient.getTaskState(callback)
        if (task != null && task.taskId != -1) {
            SplitLayouts.runLayout(taskClient, task.taskId, bounds)
        } else {
            Log.w("SplitSessionMgr", "reassertPanes: $callback has no readable task after the raise — bounds skipped")
        }
    }

    suspend fun placePane(pkg: String, bounds: SplitBounds, reason: String): ResultCode {
        // Relaunching cannot place the pane when freeform is unsupported.
        val verdict = displayStore
        // A null displayStore counts as supported, so the relaunch proceeds.
        if (verdict != null && verdict.isUnsupported()) {
            Log.i("SplitSessionMgr", "placePane: $reason for $pkg — relaunch suppressed, freeform unsupported here")
            logger.addItem("relaunch $pkg suppressed: freeform unsupported on this firmware")
            return ResultCode.UNAVAILABLE
        }
        Log.w("SplitSessionMgr", "placePane: $reason for $pkg — force-stopping and relaunching")
        logger.addItem("relaunch $pkg: $reason")
        val stopped = taskClient.callBoolean(HelperBinderProtocol.TX_FORCE_STOP, StringEvent(pkg, 3))
        if (!stopped) {
            // A failed forceStop is fatal only when the task actually survived.
            val after = taskClient.getTaskState(pkg)
            // A null state also aborts, because the task cannot be confirmed gone; the relaunch
            // goes ahead only when forceStop succeeded or the state reads taskId -1.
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
        // A swap needs a split already recorded in stateFlow; without one, nothing is launched and
        // LAUNCH_FAILED is returned.
        val current = stateFlow.value as? ActiveSplit ?: return LaunchResult2.LAUNCH_FAILED
        when (val r = runner.launch(pair)) {
            is PlacedState -> {
                activeTask = r.session
                // A successful swap resets the launch attempt count.
                launchAttempts = 0
                eventSink.setBounds(pair)
                stateFlow.value =
                    current.copy(pair = pair, narrowTaskId = r.session.narrowTaskId, wideTaskId = r.session.wideTaskId)
                logger.addItem("split37 replace ${describeState(pair)} OK")
                return LaunchResult2.OK
            }
            is FailedResult -> {
                // On failure activeTask and stateFlow keep the old pair even though the panes on
                // screen may already differ.
                logger.addItem("split37 replace ${describeState(pair)} failed: ${r.reason} (state kept; panes may be partially replaced)")
                return LaunchResult2.LAUNCH_FAILED
            }
            is SplitNone -> {
                logger.addItem("split37 replace ${describeState(pair)} -> unavailable")
                return LaunchResult2.LAUNCH_FAILED
            }
        }
    }

    /** Closes the task of [pkg] if it has one; failures are ignored. */
    suspend fun closePane(pkg: String) {
        runCatching {
            val task = taskClient.getTaskState(pkg) ?: return@runCatching
            // A taskId of -1 means no task, so nothing is closed.
            if (task.taskId != -1) ButtonColors.closeTask(taskClient, task.taskId)
        }
    }

}
