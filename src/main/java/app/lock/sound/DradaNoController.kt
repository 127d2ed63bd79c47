/*
 * Watches the vehicle lock state by polling every POLL_MS on an IO coroutine and passing each
 * reading to a LockStateTracker. start resets the tracker, gives it a BranchFunction callback and
 * launches the poll loop. stop clears the callback, cancels the loop and stops the player. Both
 * are synchronized on the instance, so they cannot interleave. Each poll records the lock reading
 * with its previous value and change time, then reports the turn-light flash state. playSound
 * counts plays and runs the sound lambda.
 */
package app.lock.sound

import app.amp.LeftFrontLockCommand
import app.amp.LockCarStateCommand
import app.amp.TurnLightFlashCommand
import app.amp.VehicleDataClient
import app.blindspot.BranchFunction
import app.device.register.VehicleApi
import app.logging.AppLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DradaNoController(
    ioDispatcher: CoroutineDispatcher,
    val vehicleApi: VehicleApi,
    val coreData: VehicleDataClient,
    val config: DradaNoConfig,
    val detector: LockStateTracker,
    @JvmField val player: LockStateLock
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. stop cancels only job and
     * never these scopes, so start can launch again.
     */
    val ioScope = CoroutineScope(SupervisorJob(null) + ioDispatcher)
    val defaultScope = CoroutineScope(SupervisorJob(null) + Dispatchers.Default)
    var job: Job? = null

    var lockState: Int = 0
    var lastLockState: Int = 0
    var stableCount: Int = 0
    var lastChangeTime: Long = 0L
    var lastPlayTime: Long = 0L
    var lastPollTime: Long = 0L
    var pendingState: Int? = null
    var pendingCount: Int = 0
    var started: Boolean = false
    var playCount: Int = 0

    /** Power state for the unlock rule (0 = off); no source in the app sets it yet, so it stays null. */
    var lastValue: Int? = null
    /** Time of the last lock or unlock sound, for the 3 s window. */
    var lastCheckMillis: Long = 0L
    /** Scope that plays the sounds. */
    val scope: CoroutineScope get() = defaultScope

    /**
     * False when job is null, completed or cancelled.
     */
    val isAlive: Boolean get() = job?.isActive == true

    /** Starts listening: polls the vehicle data service and feeds the lock-state tracker. */
    @Synchronized
    fun start() {
        if (isAlive) return
        started = true
        detector.reset()
        detector.callback = BranchFunction(this, 5)
        detector.listening = true
        // Each cycle waits for poll before delay, so the real period is POLL_MS plus the time poll
        // takes.
        job = ioScope.launch {
            AppLog.info("DradaNoMonitor", "monitor started")
            while (isActive) {
                poll(this)
                delay(POLL_MS)
            }
        }
    }

    /** Stops listening and stops any sound. */
    @Synchronized
    fun stop() {
        detector.listening = false
        detector.callback = null
        job?.cancel(null)
        // Clearing job makes isAlive false, so a later start launches a fresh loop.
        job = null
        started = false
        player.stop()
        AppLog.info("DradaNoMonitor", "monitor stopped")
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun poll(scope: CoroutineScope) {
        // lastChangeTime takes this same timestamp, so a change time marks when the poll began,
        // not when the command answered.
        lastPollTime = System.currentTimeMillis()
        // LeftFrontLockCommand is asked only if LockCarStateCommand yields null. If both yield
        // null, the state fields stay as they are and the tracker hears nothing this cycle.
        val lock = (LockCarStateCommand(coreData, null) as suspend CoroutineScope.() -> Any?).invoke(scope) as Int?
            ?: (LeftFrontLockCommand(coreData, null) as suspend CoroutineScope.() -> Any?).invoke(scope) as Int?
        if (lock != null) {
            // Example: with lockState 0, a reading of 1 sets lastLockState to 0 and lastChangeTime
            // to now. A second reading of 1 changes neither, yet the tracker is still told 1 on
            // every poll.
            if (lock != lockState) {
                lastLockState = lockState
                lastChangeTime = lastPollTime
            }
            lockState = lock
            detector.onLockStateChanged(lock)
        }
        // Flash is read on every cycle, whether or not a lock reading came back.
        val flash = (TurnLightFlashCommand(coreData, null) as suspend CoroutineScope.() -> Any?).invoke(scope) as Int?
        if (flash != null) detector.onFlashChanged(flash)
    }

    /** Plays [sound] on the lock-sound player. */
    suspend fun playSound(sound: SoundFilePlayer) {
        // The count and timestamp are set before playback, so failed attempts count too. The
        // lambda is invoked directly, so it runs in the caller's coroutine, with scope only as its
        // receiver.
        playCount++
        lastPlayTime = System.currentTimeMillis()
        (DradaNoSuspendLambda(this, sound, null) as suspend CoroutineScope.() -> Any?).invoke(scope)
    }

    companion object {
        const val POLL_MS = 500L
    }
}
