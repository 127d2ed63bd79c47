package app.split

import android.util.Log
import app.blindspot.callbacks.NoopClickCallback
import app.blindspot.callbacks.ThreeArgFunction
import app.blindspot.callbacks.TwoArgFunction
import app.blindspot.callbacks.ClickCallback
import app.cluster.MenuServiceProbe
import app.device.register.HelperClient2
import app.device.register.removeTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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

private const val LAUNCH_RETRY_BACKOFF_MS = 1_000L

internal class SessionClient(
    private val taskClient: HelperClient2,
    private val eventSink: EventBus,
    private val backdropController: SplitOverlayController,
    private val scope: CoroutineScope,
    private val onStarted: ClickCallback,
    private val binder: MenuServiceProbe,
    private val calibrator: ThreeArgFunction,
    private val boundsProvider: TwoArgFunction,
    private val logger: EntryListener,
    private val displayStore: EntryHandler,
    private val config: SessionPolicy,
    private val animator: StatsReporter?,
) {
    private val retryBackoffMs: Long = LAUNCH_RETRY_BACKOFF_MS
    private val clock: () -> Unit = NoopClickCallback
    private val intervalMillis: Long = MEDIA_POLL_INTERVAL_MS

    private val displayId: Int
    private val tag: String

    private val stateFlow: MutableStateFlow<SessionMgrState> = MutableStateFlow(IdleState)
    val state: StateFlow<SessionMgrState> = stateFlow.asStateFlow()

    /**
     * With no replay, events sent while nobody collects are dropped; the 64 extra slots let
     * senders avoid suspending behind slow collectors.
     */
    private val eventFlow: MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = 64)
    val events: SharedFlow<Any> = eventFlow.asSharedFlow()

    private val mutex: Mutex = Mutex()

    @Volatile private var snapshot: Map<*, *> = emptyMap<Any, Any>()
    private val lock: Any = Any()
    @Volatile private var cachedEntries: Set<*> = emptySet<Any>()
    /**
     * Long.MIN_VALUE marks a time not yet recorded.
     */
    @Volatile private var lastObservedAt: Long = Long.MIN_VALUE
    @Volatile private var lastChangedAt: Long = Long.MIN_VALUE
    private var lastLaunchAt: Long = Long.MIN_VALUE

    private var activeTask: Session? = null
    private var pendingFlow: Job? = null
    private var launchAttempts: Int = 0

    /** Coroutine started after a successful split launch; cancelled before a new one starts. */
    private var backdropJob: Job? = null

    @Volatile private var stopped: Boolean = false
    @Volatile private var covered: Boolean = false
    private var running: Boolean = false
    private var active: Boolean = false
    private var busy: Boolean = false
    private var backdropJob2: Job? = null
    private var pendingRequest: PageKey? = null
    private var retryCount: Int = 0
    private var restoreCount: Int = 0
    private var launchGeneration: Int = 0

    init {
        val probe = ProbeDispatcher()
        displayId = probe.displayId
        tag = probe.tag
    }

    private suspend fun dismissReplacedTask(taskId: Int, pkg: String, other: String, first: Int, second: Int) {
        taskClient.removeTask(taskId)
        raisePanePair(pkg, other, first, second, "dismissReplacedTask")
    }

    private suspend fun mediaPollLoop() {
        while (true) {
            // The delay comes first, so the first check runs one interval after start, and each
            // tick is a cancellation point.
            delay(intervalMillis)
            runCatching {
                // A reroute still holding the mutex means this tick is skipped.
                if (!mutex.isLocked) {
                    // Only a foreground media package triggers a reroute; any other package leaves
                    // the tick idle.
                    if (taskClient.foregroundPackage() == MEDIA_PACKAGE) {
                        mutex.withLock { rerouteMediaKey() }
                    }
                }
            }.exceptionOrNull()?.let { error ->
                if (error is CancellationException) {
                    // runCatching also catches cancellation, so it must be rethrown here or the
                    // loop would keep polling after its scope is cancelled.
                    throw error
                }
                // Other errors are logged and the loop continues with the next tick, so one failed
                // reroute never ends polling.
                Log.w("SplitSessionMgr", "mediaPollLoop: unexpected error \u2014 skipping tick", error)
            }
        }
    }

    private suspend fun startSplit(page: PageKey): ActionResult? {
        // With no animator, nothing can be launched, and the caller gets null, as for an aborted
        // launch.
        val launcher = animator ?: return null
        val current = stateFlow.value as? Active
        // An active split is replaced in place, while a non-split session is exited before the new
        // launch.
        if (current != null && current.isSplit) {
            return replaceSplit(page)
        }
        if (current != null) {
            exit(current, true)
        }
        // Null means aborted with nothing to report, while a failure is logged and returned as
        // LAUNCH_FAILED.
        when (val result = launcher.launchSplit(page)) {
            is LaunchResult.Aborted -> return null
            is LaunchResult.Failed -> {
                logger.log("start " + page.describe() + " -> split37 failed: " + result.reason)
                return ActionResult.LAUNCH_FAILED
            }
            is LaunchResult.Launched -> {
                val session = result.session
                activeTask = session
                // The attempt count restarts only after a launch succeeds.
                launchAttempts = 0
                eventSink.publish(page)
                val narrow = session.narrow
                val wide = session.wide
                stateFlow.value = Active(page, narrow, wide, true)
                logger.log("start " + page.describe() + " -> split37 OK narrow=" + narrow + " wide=" + wide)
                backdropJob?.cancel()
                backdropJob = scope.launch { watchActiveSplit() }
                return ActionResult.OK
            }
        }
    }
}
