package app.split

import app.cluster.MenuServiceProbe
import app.device.register.HelperClient
import device.TaskClient
import device.TaskState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

class SplitSessionManager(
    private val config: SessionPolicy,
    private val calibrationStore: SplitVerdictStore,
    private val stateFlow: MutableStateFlow<SessionState?>,
    private val eventSink: SplitHost,
    private val backdropController: SplitOverlayController?,
    private val taskClient: TaskClient,
    private val binder: MenuServiceProbe,
    internal val mutex: Mutex,
    private val eventFlow: StateFlow<SplitSessionEvent>,
    private val eventChannel: SharedFlow<SplitSessionEvent>,
    private val animator: FrameSink?,
    private val displayId: Int,
    private val displayStore: String,
    private val clock: () -> Long,
    private val timeoutMillis: Long,
    private val backdropHandler: (suspend (String) -> Boolean)?,
    private val logger: ItemList
) {
    @Volatile
    private var lastSeen: Map<String, Long> = emptyMap()

    private var activeTask: LayoutPair? = null

    private var backdropJob2: Job? = null

    @Volatile
    internal var backdropVisible: Boolean = false

    @Volatile
    internal var stopped: Boolean = false

    private var pendingFlow: Job? = null

    private val lock = Any()

    @Volatile
    private var snapshot: Set<String> = emptySet()

    fun markCalibrated(calibration: String, detail: String) {
        var contains = false
        synchronized(lock) {
            contains = snapshot.contains(calibration)
            // The read and the replace share one lock, so concurrent calls cannot drop each
            // other's update.
            snapshot = w4.A_2.H0(calibration, snapshot)
        }
        // This logs only when the calibration was already present before this call.
        if (contains) {
            logger.addItem("calibration $calibration $detail")
        }
    }

    suspend fun runPending() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return@withLock
            // In animated sessions the animator does the move. The narrow side flips only when it
            // reports a result.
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
            // Any lastSeen time still in the future blocks the swap.
            if (lastSeen.values.any { clock.invoke().toLong() < it }) return@withLock
            if (snapshot.isNotEmpty() || backdropVisible || stopped) return@withLock
            val side = if (active.pair.narrowSide != SidePosition.LEFT) SidePosition.LEFT else SidePosition.RIGHT
            val bounds = SplitLayouts.boundsFor(side)
            val firstBounds = bounds.first
            val secondBounds = bounds.second
            // The timestamps and snapshot are checked again just before any pane moves. Any
            // lastSeen entry still ahead of the clock, or any pending calibration, cancels the
            // swap.
            if (lastSeen.values.any { clock.invoke().toLong() < it }) return@withLock
            if (snapshot.isNotEmpty()) return@withLock
            // The panes trade places: the primary task takes the second bounds and the secondary
            // takes the first.
            SplitLayouts.runLayout(taskClient, active.primaryTaskId, secondBounds)
            SplitLayouts.runLayout(taskClient, active.secondaryTaskId, firstBounds)
            val newPair = active.pair.copy(narrowSide = side)
            eventSink.setBounds(newPair)
            stateFlow.value = active.copy(pair = newPair)
        }
    }

    suspend fun refreshDisplay() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return@withLock
            if (active.animated) return@withLock
            val bounds = SplitLayouts.boundsFor(active.pair.narrowSide)
            val firstBounds = bounds.first
            val secondBounds = bounds.second
            // The stopped and backdropVisible flags are passed through unchanged, one per pane.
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
        // This requires taskClient to be a HelperClient; any other client fails here with a
        // ClassCastException.
        val helper = taskClient as HelperClient
        var state: TaskState? = helper.getTaskState(packageName)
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
            // The loop exits once the display is resolved (displayId >= 0), the task disappears,
            // or two re-reads have been made. That adds at most 300 ms of delay.
            if (attempts >= 2 || state == null || state.taskId == -1 || state.displayId >= 0) {
                if (state != null && state.taskId != -1) {
                    val display = state.displayId
                    if (display >= 0) {
                        if (display > 0) {
                            val provider = backdropHandler
                            val result: Result<Boolean>? =
                                if (provider != null) runCatching { provider.invoke(target) } else null
                            val error = result?.exceptionOrNull()
                            // runCatching also catches coroutine cancellation, so it is rethrown
                            // here rather than being treated as a failed handler.
                            if (error is CancellationException) throw error
                            if (result?.getOrNull() == true) {
                                val refreshed = helper.getTaskState(target)
                                // The task is raised only if the handler succeeded and a fresh
                                // lookup shows it on display 0. Otherwise it is placed and the
                                // originally reported display is named.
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
                return placePane(target, bounds, "display still unresolved")
            }
            attempts++
            delay(150L)
            state = helper.getTaskState(target)
        }
    }
}
