package app.settings

import app.amp.ClientStatusQuery
import app.lock.sound.LockStateLock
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

    override fun run() {
        when (kind) {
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
                    } catch (e: Throwable) { }
                    // Sleep clears the interrupted flag when it throws, so the loop has to break
                    // here to stop.
                    try { Thread.sleep(150) } catch (e: Throwable) { break }
                }
            }
        }
    }
}
