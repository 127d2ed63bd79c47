package app.split

import app.blindspot.callbacks.TwoArgFunction
import app.device.register.HelperClient2
import com.fenvevia.norririx.helper.CallbackDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SplitSessionManager(
    val taskClient: HelperClient2,
    val eventSink: SplitHost,
    val backdropController: SplitOverlayController,
    val scope: CoroutineScope,
    val intervalMillis: Long,
    val clock: () -> Long,
    val timeoutMillis: Long,
    val boundsProvider: TwoArgFunction,
    val logger: ItemList,
    val displayStore: SplitVerdictStore,
    val animator: FrameSink,
    val stateFlow: MutableStateFlow<Any?>,
    val mutex: Mutex,
) {
    var backdropJob: Job? = null
    var running = false
    @Volatile var backdropVisible = false
    @Volatile var stopped = false
    var launchAttempts = 0
    @Volatile var lastSeen: Map<String, Long> = emptyMap()
    @Volatile var snapshot: Any = emptyList<Pair<String, Any>>()

    // Waits one interval, then checks shouldSplit() under the lock; repeats until it reports false.
    suspend fun drainLoop() {
        while (true) {
            delay(intervalMillis)
            val keepGoing = mutex.withLock { shouldSplit() }
            if (!keepGoing) return
        }
    }

    // Waits one interval, then checks evaluateSplit() under the lock; repeats until it reports false.
    suspend fun evictLoop() {
        while (true) {
            delay(intervalMillis)
            val keepGoing = mutex.withLock { evaluateSplit() }
            if (!keepGoing) return
        }
    }

    suspend fun runRequest(request: SplitPair): Any? {
        val deferred = scope.async {
            try {
                val resolved = if (request.isPartial()) {
                    eventSink.completePartialSet(request)
                } else {
                    request
                }
                // State is cleared before the null check, so a request with no resolvable
                // application still leaves no Active split.
                stateFlow.value = null
                if (resolved == null) error("No split application available for placement")
                enterSplit(resolved)
            } finally {
                running = false
                evaluate()
            }
        }
        deferred.invokeOnCompletion(CallbackDispatcher(15))
        // await() rethrows any exception from the async block.
        return deferred.await()
    }

    suspend fun evictIdle() {
        mutex.withLock {
            val active = stateFlow.value as? Active ?: return
            // Native panes are only swapped through replaceSplit; the idle checks and task moves
            // below are skipped.
            if (active.nativePanes) {
                val flipped = SplitPair(active.pair.second, active.pair.first, active.pair.narrowSide)
                replaceSplit(flipped)
                return
            }
            // Only proceed once every recorded timestamp has been reached.
            val residents = lastSeen.values.all { clock() >= it }
            val empty = (snapshot as Collection<*>).isEmpty()
            // An empty lastSeen passes the timestamp check.
            if (residents && empty && !backdropVisible && !stopped) {
                val moves = SplitLayouts.boundsFor(active.pair.narrowSide)
                // Re-reads the volatile lastSeen and snapshot just before moving tasks, so a
                // change since the first check cancels the layout.
                val latest = lastSeen.values.all { clock() >= it }
                if (latest && (snapshot as Collection<*>).isEmpty()) {
                    SplitLayouts.runLayout(taskClient, active.narrowTaskId, moves.first)
                    SplitLayouts.runLayout(taskClient, active.wideTaskId, moves.second)
                    val flipped = SplitPair(active.pair.second, active.pair.first, active.pair.narrowSide)
                    eventSink.setBounds(flipped)
                    // Task ids are swapped along with the pair, so the stored state keeps each id
                    // matched to its side after the move.
                    stateFlow.value = active.copy(
                        pair = flipped,
                        narrowTaskId = active.wideTaskId,
                        wideTaskId = active.narrowTaskId
                    )
                }
            }
        }
    }

}
