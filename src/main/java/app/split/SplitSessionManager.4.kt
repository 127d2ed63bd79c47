package app.split

import app.blindspot.callbacks.ClickCallback
import app.blindspot.callbacks.TwoArgFunction
import app.cluster.MenuServiceProbe
import app.device.register.HelperClient
import app.device.register.HelperClient2
import app.device.register.StringEvent
import app.ui.state.CacheScope
import com.fenvevia.norririx.helper.HelperBinderProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SplitSessionManager(
    private val config: DisplayOptions,
    private val animator: FrameSink?,
    private val displayId: Int,
    private val displayStore: SplitVerdictStore?,
    private val logger: ItemList,
    private val scope: CacheScope,
    private val clock: ClickCallback,
    private val binder: MenuServiceProbe,
    private val timeoutMillis: Long,
    private val boundsProvider: TwoArgFunction,
) {

    private val stateFlow = MutableStateFlow<Any>(DefaultSplit.IDLE)
    val state: StateFlow<Any> = stateFlow.asStateFlow()

    private val eventChannel = MutableSharedFlow<ExitEvent>()

    private val mutex = Mutex()
    private var activeTask: Session? = null

    private val taskClient: HelperClient = HelperClient2()
    private var launchAttempts = 0

    // Moves a running task of the package to mode 5 on this display and force-stops
    // the package when it does not get there; failures are swallowed.
    suspend fun checkTaskState(pkg: String, hideIme: Boolean) {
        runCatching {
            val info = (taskClient as HelperClient2).getTaskState(pkg) ?: return@runCatching
            val taskId = info.taskId
            // `&&` binds tighter than `||`, so the display check applies only when hideIme is set.
            // A taskId of -1 or a task already in mode 5 needs no move.
            if (taskId == -1 || info.mode == 5 || hideIme && info.display != 0) return@runCatching
            (taskClient as HelperClient2).checkLimit(taskId, 5, displayId)
            val after = (taskClient as HelperClient2).getTaskState(pkg)
            // The state is read again after the move, and the package is force-stopped only when
            // its task still is not in mode 5.
            if (after != null && after.mode == 5) return@runCatching
            if (displayStore != null && displayStore.isUnsupported) return@runCatching
            (taskClient as HelperClient2).callBoolean(HelperBinderProtocol.TX_FORCE_STOP, StringEvent(pkg, 3))
        }
    }

    private var backdropJob: Job? = null
    @Volatile
    private var backdropVisible = false
    @Volatile
    private var stopped = false

    private val backdropController = SplitOverlayController()

    val activeFeatures: Set<String>
        get() {
            // Outside an Active state no package is reported, whatever the flags hold.
            val active = stateFlow.value as? Active ?: return emptySet()
            return buildSet {
                if (backdropVisible) add(active.pair.narrowPkg)
                if (stopped) add(active.pair.widePkg)
            }
        }

    @Volatile
    private var lastSeen = emptyMap<String, String>()
    private val lock = Any()
    @Volatile
    private var snapshot: Any = emptySet<String>()
    @Volatile
    private var lastEventTime = Long.MIN_VALUE
    @Volatile
    private var lastPollMs = Long.MIN_VALUE
    private var pendingFlow: Job? = null
    private var retryCount = 0
    private var active = false
    private var pendingRequest: SplitRequest? = null
    private var deadline = Long.MIN_VALUE
    private var coveredCount = 0
    private var attempts = 0

    suspend fun shutdown(expected: SplitState, shutdown: Boolean) {
        activeTask = null
        launchAttempts = 0
        stateFlow.value = DefaultSplit.IDLE
        // A MutableSharedFlow with no buffer suspends emit until every current subscriber has
        // taken the event, so pendingFlow is cancelled only after delivery.
        if (shutdown) eventChannel.emit(ExitEvent(expected))
        pendingFlow?.cancel()
        pendingFlow = null
    }

    suspend fun reset(shutdownState: SplitState) {
        backdropJob?.cancel()
        backdropJob = null
        retryCount = 0
        active = false
        pendingRequest = null
        deadline = Long.MIN_VALUE
        // lastSeen and snapshot are cleared together under lock so a reader holding the same lock
        // never sees one cleared and the other stale.
        synchronized(lock) {
            lastSeen = emptyMap()
            snapshot = emptySet<String>()
        }
        lastEventTime = Long.MIN_VALUE
        lastPollMs = Long.MIN_VALUE
        coveredCount = 0
        attempts = 0
        backdropController.clear()
        stateFlow.value = DefaultSplit.IDLE
        val event = ExitEvent(shutdownState)
        eventChannel.emit(event)
    }

    // Ends the active session under the mutex.
    suspend fun closeSession() {
        mutex.withLock {
            val current = stateFlow.value as? Active ?: return
            // Without native panes the session ends through exit. Otherwise the engine is asked to
            // render, but the session ends even if it refuses.
            if (!current.nativePanes) {
                exit(current, true)
                return
            }
            val task = activeTask
            val engine = animator
            if (task != null && engine != null) {
                if (!engine.render(task)) logger("exit split37: engine refused, session ended anyway")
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
        // The first read is immediate, so the loop waits at most 5 × 500 ms = 2.5 s. Missing
        // replies are counted in total, not consecutively.
        while (true) {
            if (loops >= 6) {
                val seen = lastSeen ?: "no state"
                logger("start $task $pkg -> no task after launch ($seen, waited $loops reads)")
                return null
            }
            if (loops > 0) delay(500)

            val state = (taskClient as HelperClient2).getTaskState(pkg)
            loops++
            if (state == null) {
                waited++
                if (waited == 2) {
                    val last = lastSeen?.let { ", last answer $it" } ?: ""
                    logger("start $task $pkg -> no task state reply (2 silences in $loops reads$last)")
                    return null
                }
            } else {
                // A taskId of -1 means a reply came but no task exists yet. Polling goes on, and
                // the reply is kept for the final log line.
                val curTaskId = state.taskId
                if (curTaskId != -1) {
                    if (loops > 1) logger("start $task task state confirmed on retry (pkg=$pkg)")
                    return curTaskId
                }
                lastSeen = "task=$curTaskId mode=${state.mode} display=${state.display}"
            }
        }
    }
}
