package app.split

import android.os.SystemClock
import android.util.Log
import android.view.Display
import app.cluster.MenuServiceProbe
import app.device.register.HelperClient
import app.device.register.HelperClient2
import app.device.register.ResultCode
import app.flow.ReadOnlyStateFlow
import app.ui.state.CacheScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplitSessionManager(
    private val taskClient: HelperClient2,
    private val eventSink: SplitHost,
    private val config: SessionPolicy,
    override val backdropController: SplitOverlayController,
    override val displayStore: SplitVerdictStore? = null,
    private val displayId: Int = Display.DEFAULT_DISPLAY,
    private val clock: () -> Long = { SystemClock.elapsedRealtime() },
    private val timeoutMillis: Long = SplitKeys.PLACEMENT_TIMEOUT_MS,
    private val binder: MenuServiceProbe? = null,
    private val scope: CacheScope,
    private val logger: ListOutputSink = ListOutputSink.NOOP,
    private val onStarted: () -> Unit = {},
    private val boundsProvider: (Int, Int) -> Pair<SplitBounds, SplitBounds> = { screenWidth, screenHeight ->
        SplitPaneHost.pair(screenWidth, screenHeight)
    },
) : SessionManager {

    override val messages: SessionPolicy
        get() = config

    private val _state = MutableStateFlow<TransitionState>(TransitionState.Idle)

    override val state: StateFlow<TransitionState> = _state.asStateFlow()

    override val refreshHint: ReadOnlyStateFlow<CommandChainStep?> = MutableReadOnlyStateFlow(null)

    private var backdropJob: Job? = null

    private var probeJob: Job? = null

    private var pendingFlow: Job? = null

    private suspend fun startLocked(pair: SplitPair): LaunchResult2 {
        // This check runs before the try block, so a disabled start returns without calling
        // openSplitStage in the finally block.
        val enabled = eventSink.isFocused()
        if (!enabled) {
            logger.addItem("start aborted: feature disabled during teardown")
            return LaunchResult2.DISABLED
        }

        val enableResult = runCatching {
            (taskClient as HelperClient).setFocusState(
                name = "enable_freeform_support",
                original = if (enabled) 1 else 0,
            )
        }.onFailure {
            logger.addItem("freeform flag write threw: ${it.message}")
        }
        // Only an explicit false is logged here; a thrown write yields null and was already logged
        // above.
        if (enableResult.getOrNull() == false) logger.addItem("freeform flag write failed")

        val (widePane, narrowPane) = splitPanes(pair.widePosition)

        try {
            // Windows should only be launched once the backdrop has resumed;
            // if that is not confirmed the launch goes ahead anyway.
            val backdropConfirmed = backdropController.showBackdrop()
            if (!backdropConfirmed) {
                Log.w("SplitSessionMgr", "startLocked: backdrop resume timed out \u2014 launching windows without z-order guarantee")
            }

            checkTaskState(pair.widePackage, true)

            val wideResult = resolveDisplay(pair.widePackage, widePane)
            if (wideResult == ResultCode.UNAVAILABLE) {
                // A missing verdict store counts as not recorded. The launch still reports
                // FREEFORM_UNAVAILABLE either way.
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
                // The wide window is already placed, so it is closed to avoid leaving half a
                // split.
                closeTask(pair.widePackage)
                return LaunchResult2.FREEFORM_UNAVAILABLE
            }
            if (narrowResult == ResultCode.FAILED) {
                logger.addItem("start narrow ${pair.narrowPackage} -> placement FAILED, reverting wide")
                closeTask(pair.widePackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            // Task ids are looked up only after both placements succeed. If either id is missing,
            // both packages are closed.
            val wideTaskId = findTaskId("wide", pair.widePackage)
            if (wideTaskId == null) {
                closeTask(pair.widePackage)
                closeTask(pair.narrowPackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            val narrowTaskId = findTaskId("narrow", pair.narrowPackage)
            if (narrowTaskId == null) {
                // Best effort: a failure to remove the wide task is ignored.
                runCatching { taskClient.removeTask(wideTaskId) }
                closeTask(pair.narrowPackage)
                return LaunchResult2.LAUNCH_FAILED
            }

            // State becomes Active only after this callback returns. If it throws, the finally
            // block still reopens the split stage.
            eventSink.onSessionStarted(pair)
            // The narrow task id is passed before the wide task id.
            _state.value = TransitionState.Active(pair, narrowTaskId, wideTaskId, false)

            // Any earlier monitor is cancelled first so that only one backdrop monitor runs per
            // session.
            backdropJob?.cancel()
            backdropJob = scope.launch { monitorBackdrop() }

            probeJob?.cancel()
            // Probe monitoring runs only when a binder was supplied.
            probeJob = if (binder != null) scope.launch { monitorProbe() } else null

            onStarted()
            // The launch is recorded only on the fully successful path.
            displayStore?.markLaunched()
            return LaunchResult2.OK
        } finally {
            // Any path that did not reach the active state releases the split stage.
            if (_state.value !is TransitionState.Active) {
                backdropController.openSplitStage()
            }
        }
    }

}
