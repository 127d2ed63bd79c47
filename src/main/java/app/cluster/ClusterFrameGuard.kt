package app.cluster

import android.content.SharedPreferences
import android.util.Log
import app.cluster.Frame as FeatureItem
import app.cluster.SourceMode as ConnectParams
import app.device.register.CommandOutcome
import app.device.register.HelperClient
import app.device.register.HelperClient2
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class ClusterFrameGuard(
    @JvmField internal val prefs: SharedPreferences,
    private val log: (String) -> Unit,
    private val scope: CoroutineScope,
) {
    private val isEnabled: () -> Boolean = { true }
    private val mutex = Mutex()
    private val holders = LinkedHashSet<ConnectParams>()
    private var frame: FeatureItem? = null
    private var reassertJob: Job? = null

    @Volatile private var reassertFailures = 0

    @Volatile private var active = false

    /**
     * A frame is returned only when both center and left are stored. A missing menu key yields a
     * null menu.
     */
    fun loadSavedFrame(): FeatureItem? =
        if (prefs.contains("ui7_frame_saved_center") &&
            prefs.contains("ui7_frame_saved_left")) {
            FeatureItem(
                prefs.getInt("ui7_frame_saved_center", 0),
                prefs.getInt("ui7_frame_saved_left", 0),
                if (prefs.contains("ui7_frame_saved_menu")) prefs.getInt("ui7_frame_saved_menu", 0)
                else null,
            )
        } else null

    suspend fun saveFrame(f: FeatureItem): Boolean = try {
        withContext(Dispatchers.IO) {
            val editor = prefs.edit()
                .putInt("ui7_frame_saved_center", f.center)
                .putInt("ui7_frame_saved_left", f.left)
            // A null menu removes any stale key, so loadSavedFrame returns null for it.
            f.menu?.let { editor.putInt("ui7_frame_saved_menu", it) }
                ?: editor.remove("ui7_frame_saved_menu")
            editor.commit()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown instead of being reported as a failed save.
        throw e
    } catch (e: Throwable) {
        false
    }

    suspend fun readRegister(v: HelperClient2, register: Int): Int? {
        val raw = try {
            v.readProperty(1007, register)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        if (raw == null) return null
        val value = raw.toInt()
        // These raw values mean the register could not be read.
        return if (value != -10013 && value != -10011 && value != 65535 && value != 1048575) value
        else null
    }

    suspend fun queryRegister(v: HelperClient2, register: Int, value: Int): CommandOutcome = try {
        // Any failure, including a failed cast, is reported as TRANSIENT.
        CommandOutcome.fromCode((v as HelperClient).writeProperty(1007, register, value))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        CommandOutcome.TRANSIENT
    }

    private suspend fun restoreFrame(v: HelperClient2) {
        val saved = frame ?: loadSavedFrame()
        if (saved != null) {
            queryRegister(v, 1086373904, saved.center)
            // The left card is restored only when it was written at join, which happens only when
            // menu is null.
            if (saved.menu == null) queryRegister(v, 1086373907, saved.left)
        }
        active = false
        frame = null
        // checkEnabled deletes the persisted frame keys. Restore outcomes are ignored, so the keys
        // are cleared even if the writes failed.
        checkEnabled(this)
    }

    suspend fun joinFrame(v: HelperClient2, g: ConnectParams): Boolean {
        if (!isEnabled()) return false
        mutex.lock(null)
        try {
            // A holder joining an already applied frame only registers and restarts the re-assert
            // loop if it had stopped, for example after three failures; nothing is written.
            if (active && g !in holders) {
                holders += g
                val h = reassertJob
                if (h == null || !h.isActive) startReassert(v)
                log("ui7 frame: joined by " + g.key)
                return true
            }
            // The original values are persisted before any write, so a later session can restore
            // them through recoverPriorFrame. If they cannot be read or saved, nothing is written.
            val saved = frame ?: loadSavedFrame() ?: run {
                val center = readRegister(v, 1086373904)
                val left = readRegister(v, 1086373907)
                if (center == null || left == null) {
                    Log.w("ClusterFrameUi7", "cluster frame registers unreadable; leaving the cluster alone")
                    log("ui7 frame: read failed, skipped")
                    return false
                }
                val menu = readRegister(v, 683679769)
                if (menu == null) log("ui7 frame: menu status unreadable, side cards left alone")
                val f = FeatureItem(center, left, menu)
                if (!saveFrame(f)) {
                    Log.w("ClusterFrameUi7", "cluster frame pair not persisted; skipping the write")
                    log("ui7 frame: save failed, skipped")
                    return false
                }
                f
            }
            // NonCancellable keeps the register writes and the active, frame and holder updates
            // together even if the caller is cancelled midway.
            return withContext(NonCancellable) {
                val centerOk = isAcceptable(queryRegister(v, 1086373904, 2))
                // The left card is written only when the menu status was unreadable, matching
                // restoreFrame and reassertFrame.
                val leftOk = saved.menu != null || isAcceptable(queryRegister(v, 1086373907, 1))
                // A failed write returns false without marking the frame active or registering the
                // holder.
                if (!centerOk || !leftOk) return@withContext false
                frame = saved
                active = true
                holders += g
                startReassert(v)
                log(
                    "ui7 frame: applied by " + g.key +
                        " center=" + saved.center + " left=" + saved.left
                )
                true
            }
        } finally {
            mutex.unlock(null)
        }
    }

    suspend fun leaveFrame(v: HelperClient2, g: ConnectParams) {
        if (!isEnabled()) return
        mutex.lock(null)
        try {
            // Leaving twice, or leaving without having joined, changes nothing.
            if (g !in holders) return
            holders -= g
            if (holders.isNotEmpty()) {
                log("ui7 frame: kept, still held by " + holders.joinToString("+") { it.key })
                return
            }
            // The loop is cancelled before restoring so a pending re-assert cannot overwrite the
            // restored values.
            reassertJob?.cancel()
            reassertJob = null
            withContext(NonCancellable) { restoreFrame(v) }
        } finally {
            mutex.unlock(null)
        }
    }

    suspend fun recoverPriorFrame(v: HelperClient2) {
        // This unlocked check of active is repeated under the lock.
        if (!isEnabled() || active) return
        mutex.lock(null)
        try {
            // Elvis binds tighter than ==, so this returns when neither memory nor prefs hold a
            // frame.
            if (active || frame ?: loadSavedFrame() == null) return
            log("ui7 frame: recovering frame left by a prior session")
            withContext(NonCancellable) { restoreFrame(v) }
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * Each start cancels the previous loop and resets the failure count. The loop checks every 15
     * s while active.
     */
    fun startReassert(v: HelperClient2) {
        reassertJob?.cancel()
        reassertFailures = 0
        reassertJob = scope.launch {
            while (active) {
                delay(15_000L)
                if (active) retryReassert(v)
            }
        }
    }

    /**
     * Three failures in a row, each capped at 4 s, stop the loop. One success resets the count.
     */
    suspend fun retryReassert(v: HelperClient2) {
        // A re-assert that times out counts as a failure.
        val ok = withTimeoutOrNull(REASSERT_TIMEOUT_MS) { reassertFrame(this@ClusterFrameGuard, v) } ?: false
        if (ok) reassertFailures = 0
        else if (++reassertFailures >= 3) {
            Log.w("ClusterFrameUi7", "cluster frame re-assert failed 3 times; stopping")
            log("ui7 frame: reassert stopped after 3 failures")
            reassertJob?.cancel()
            reassertJob = null
        }
    }

    companion object {
        private const val REASSERT_TIMEOUT_MS = 4_000L

        val defaultSettings = lazy { FeatureItem(2, 1, 2) }

        /**
         * Only REAL and NOOP outcomes count as applied.
         */
        fun isAcceptable(o: CommandOutcome): Boolean =
            o == CommandOutcome.REAL || o == CommandOutcome.NOOP

        suspend fun checkEnabled(w: ClusterFrameGuard) {
            try {
                withContext(Dispatchers.IO) {
                    w.prefs.edit().remove("ui7_frame_saved_center").remove("ui7_frame_saved_left")
                        .remove("ui7_frame_saved_menu").commit()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Other failures are ignored.
            }
        }

        suspend fun reassertFrame(w: ClusterFrameGuard, v: HelperClient2): Boolean {
            // An inactive guard counts as success so it never adds to the failure count.
            if (!w.active) return true
            val f = w.frame
            // The left card is only re-asserted when the menu status was unreadable at join.
            val wantLeft = f != null && f.menu == null
            // The left register is read only when it is re-asserted.
            val curCenter = w.readRegister(v, 1086373904)
            val curLeft = if (wantLeft) w.readRegister(v, 1086373907) else null
            // An unreadable register counts as a failed re-assert; nothing is written.
            if (curCenter == null || (wantLeft && curLeft == null)) return false
            // The timeout or a cancel during the reads stops here, before any write.
            coroutineContext.ensureActive()
            val fixCenter = curCenter != 2
            val fixLeft = wantLeft && curLeft != 1
            if (!fixCenter && !fixLeft) return true
            var allOk = true
            val center = if (fixCenter) {
                val o = w.queryRegister(v, 1086373904, 2)
                allOk = allOk && isAcceptable(o)
                " center=$curCenter->2 ok=${isAcceptable(o)}"
            } else ""
            val left = if (fixLeft) {
                val o = w.queryRegister(v, 1086373907, 1)
                allOk = allOk && isAcceptable(o)
                " left=$curLeft->1 ok=${isAcceptable(o)}"
            } else ""
            w.log("ui7 frame: reasserted$center$left")
            // Any outcome other than REAL or NOOP counts as a failed re-assert.
            return allOk
        }

    }
}
