package app.settings

import app.amp.ClientStatusQuery
import app.lock.sound.LockStateLock
import app.navi.lane.LaneActivityMonitor
import app.syrara.SyraRaHub
import app.tasks.DispatchRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The app kinds of TaskRunnable.kt (which stays out of the build for its library kinds), moved
 * here as their parts join the build. kind selects the branch and target is cast to the type that
 * branch expects.
 */
class TaskRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {

    /**
     * The monitor argument is not kept; only task is stored, run under kind 18.
     */
    constructor(laneActivityMonitor: LaneActivityMonitor, task: DispatchRunnable) : this(task, 18)

    override fun run() {
        when (kind) {
            18 -> {
                val task = target as DispatchRunnable
                // Failures of the wrapped task are swallowed.
                runCatching { task.run() }
            }
            19 -> {
                val laneMonitor = target as LaneActivityMonitor
                runCatching {
                    // A lastActiveMillis of 0 skips the check; a reset sets it back to 0.
                    if (laneMonitor.lastActiveMillis != 0L) {
                        val laneHub = SyraRaHub.INSTANCE
                        // The clock is read again for each use, so the three readings can differ
                        // slightly.
                        val hubState = laneHub.expireStaleGuidance((laneMonitor.eventLog.invoke() as Number).toLong())
                        if (hubState.active) {
                            // A hub with no update for 90000 ms is reset; a fresher one schedules
                            // another check.
                            if ((laneMonitor.eventLog.invoke() as Number).toLong() - hubState.lastUpdateMs >= 90000L) {
                                laneHub.onNotificationRemoved((laneMonitor.eventLog.invoke() as Number).toLong())
                                laneMonitor.lastActiveMillis = 0L
                            } else {
                                laneMonitor.scheduleDeactivateCheck()
                            }
                        }
                    }
                }
            }
            7 -> {
                val soundAnalyzer = target as LockStateLock
                // Poll every 150 ms until the thread is interrupted
                while (!Thread.currentThread().isInterrupted) {
                    // A failed read is swallowed so it does not end the loop.
                    try {
                        val audioRecord = soundAnalyzer.ampBridge
                        audioRecord.setAmp(true)
                        audioRecord.setKaraokeExterior(true)
                        val payload: String = runBlocking(Dispatchers.IO) { ClientStatusQuery(audioRecord, true).query() }
                    } catch (e: InterruptedException) {
                        // runBlocking clears the flag and throws when the sound's stop interrupts
                        // this thread: the keep-alive ends with its sound.
                        break
                    } catch (e: Throwable) { }
                    // Sleep clears the interrupted flag when it throws, so the loop has to break
                    // here to stop.
                    try { Thread.sleep(150) } catch (e: Throwable) { break }
                }
            }
        }
    }
}
