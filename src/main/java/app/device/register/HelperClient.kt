package app.device.register

import android.os.IBinder
import android.os.Parcel
import android.util.Log
import com.fenvevia.norririx.helper.FreeformResultCodes
import com.fenvevia.norririx.helper.HelperBinderProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Client of the helper daemon's binder. Every call writes the interface token, holds the one
 * channel mutex and gives up after its timeout (null / false). The binder comes from
 * HelperBootstrap's hand-over ([HelperConnection]).
 */
open class HelperClient {
    /** One channel lock for every call. */
    val mutex: Mutex get() = CHANNEL
    val scope: Mutex get() = CHANNEL

    private fun binder(): IBinder? = HelperConnection.binder?.takeIf { it.isBinderAlive }

    /** Raw call: null when there is no daemon, the call timed out or was refused. */
    suspend fun <T> transact(code: Int, writer: (Parcel) -> Any?, timeoutMs: Long, parser: (Parcel) -> T): T? {
        val b = binder() ?: return null
        return withTimeoutOrNull(timeoutMs) {
            CHANNEL.withLock {
                withContext(Dispatchers.IO) {
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    try {
                        data.writeInterfaceToken(HelperBinderProtocol.DESCRIPTOR)
                        writer(data)
                        if (!b.transact(code, data, reply, 0)) null
                        else {
                            reply.setDataPosition(0)
                            parser(reply)
                        }
                    } catch (e: Exception) {
                        Log.w("HelperClient", "tx $code failed: $e")
                        null
                    } finally {
                        data.recycle()
                        reply.recycle()
                    }
                }
            }
        }
    }

    /** The top task (TX_GET_TOP_TASK) read with ParcelReplyParser(7). */
    suspend fun transact(code: Int, writer: ParcelReplyParser, timeoutMs: Long, parser: ParcelReplyParser): TopTaskReply? =
        transact<Any?>(code, writer, timeoutMs) { parser(it) } as? TopTaskReply

    suspend fun <T> transact(code: Int, writer: (Parcel) -> Any?, parser: (Parcel) -> T): T? =
        transact(code, writer, DEFAULT_TIMEOUT_MS, parser)

    suspend fun <T> call(code: Int, writer: (Parcel) -> Any?, timeoutMs: Long, parser: (Parcel) -> T): T? =
        transact(code, writer, timeoutMs, parser)

    /** Call that takes no request body; logs the result through [formatResult] when given. */
    suspend fun <T> transactWithTimeout(code: Int, parser: (Parcel) -> T?, timeoutMs: Long, formatResult: ((T) -> String)? = null): T? {
        val r = transact(code, {}, timeoutMs, parser)
        if (r != null && formatResult != null) Log.i("HelperClient", "tx $code: " + formatResult(r))
        return r
    }

    /** True when the daemon replies status 0. */
    suspend fun callBoolean(code: Int, writer: (Parcel) -> Any?): Boolean =
        transact(code, writer, DEFAULT_TIMEOUT_MS) { it.dataAvail() >= 4 && it.readInt() == 0 } == true

    internal suspend fun statusValue(code: Int, writer: (Parcel) -> Any?): Pair<Int, Int>? =
        transact(code, writer, DEFAULT_TIMEOUT_MS) { p ->
            if (p.dataAvail() < 4) null else Pair(p.readInt(), if (p.dataAvail() >= 4) p.readInt() else 0)
        }

    // ---- liveness ----

    suspend fun isClear(): Boolean? = transact(1, {}, 2000L) { it.dataAvail() >= 4 && it.readInt() == 0 }

    // ---- car properties ----

    /** Read through the autoservice [tx] (5 int, 7 float bits); null unless status 0. */
    suspend fun queryLong(dev: Int, fid: Int, tx: Int): Long? =
        statusValue(2) { it.writeInt(tx); it.writeInt(dev); it.writeInt(fid) }
            ?.takeIf { it.first == 0 }?.second?.toLong()

    suspend fun readProperty(dev: Int, fid: Int): Int? = queryLong(dev, fid, 5)?.toInt()

    /** Write result code: the daemon's status when it failed, else the car's value (1 changed, 0 same). */
    suspend fun writeProperty(dev: Int, fid: Int, value: Int): Int {
        val r = statusValue(3) { it.writeInt(dev); it.writeInt(fid); it.writeInt(value) } ?: return -1
        return if (r.first != 0) r.first else r.second
    }

    suspend fun isWriteAccepted(dev: Int, fid: Int, value: Int): Boolean =
        statusValue(3) { it.writeInt(dev); it.writeInt(fid); it.writeInt(value) }?.first == 0

    /** One (status, value) per item, in order; null when the daemon did not answer. */
    suspend fun readBatch(items: List<BatchReadItem>): List<Pair<Int, Int>>? =
        transact(HelperBinderProtocol.TX_READ_BATCH, { p ->
            p.writeInt(items.size)
            items.forEach { p.writeInt(it.tx); p.writeInt(it.dev); p.writeInt(it.fid) }
        }, DEFAULT_TIMEOUT_MS) { p ->
            val n = if (p.dataAvail() >= 4) p.readInt() else 0
            (0 until n).map { Pair(p.readInt(), p.readInt()) }
        }

    // ---- tasks ----

    suspend fun setTaskBounds(taskId: Int, left: Int, top: Int, right: Int, bottom: Int): Boolean =
        statusValue(11) { it.writeInt(taskId); it.writeInt(left); it.writeInt(top); it.writeInt(right); it.writeInt(bottom) }?.first == 0

    suspend fun setFocusedTask(taskId: Int): Boolean = statusValue(12) { it.writeInt(taskId) }?.first == 0

    /** Fallback of a failed raise: focuses the task. */
    suspend fun closeTask(taskId: Int): Boolean = setFocusedTask(taskId)

    /** Moves a task to a windowing mode on this display. */
    suspend fun checkLimit(taskId: Int, mode: Int, displayId: Int): Boolean =
        statusValue(13) { it.writeInt(taskId); it.writeInt(mode); it.writeInt(displayId) }?.first == 0

    suspend fun getTaskState(pkg: String): TaskInfo? =
        transact(HelperBinderProtocol.TX_GET_TASK_STATE, { it.writeString(pkg) }, DEFAULT_TIMEOUT_MS) { p ->
            if (p.dataAvail() < 4 || p.readInt() != 0 || p.dataAvail() < 28) null
            else TaskInfo(p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt())
        }?.also { if (it.taskId > 0) TASK_PACKAGES[it.taskId] = pkg }

    suspend fun isAppSplitSupported(pkg: String): Boolean? =
        statusValue(HelperBinderProtocol.TX_APP_SPLIT_SUPPORTED) { it.writeString(pkg) }
            ?.takeIf { it.first == 0 }?.let { it.second != 0 }

    /** Launches [pkg] in freeform on [displayId] with the bounds; [paneType] travels as a hint. */
    suspend fun setSplitLayout(pkg: String, displayId: Int, left: Int, top: Int, right: Int, bottom: Int, paneType: Int): ResultCode {
        val r = transact(HelperBinderProtocol.TX_LAUNCH_FREEFORM, { p ->
            p.writeString(pkg); p.writeInt(displayId); p.writeInt(left); p.writeInt(top); p.writeInt(right); p.writeInt(bottom); p.writeInt(paneType)
        }, LAUNCH_TIMEOUT_MS) { p -> if (p.dataAvail() >= 4) p.readInt() else null }
        return when (r) {
            FreeformResultCodes.OK -> ResultCode.OK
            FreeformResultCodes.UNAVAILABLE -> ResultCode.UNAVAILABLE
            else -> ResultCode.FAILED
        }
    }

    suspend fun raiseTask(pkg: String, paneType: Int, displayId: Int): ReplyStatus {
        val r = statusValue(HelperBinderProtocol.TX_RAISE_FREEFORM_TASK) { p ->
            p.writeString(pkg); p.writeInt(displayId); p.writeInt(paneType)
        } ?: return ReplyStatus.NO_REPLY
        return if (r.first == 0) ReplyStatus.RAISED else ReplyStatus.REFUSED
    }

    suspend fun isRaised(pkg: String, paneType: Int, displayId: Int): Boolean =
        raiseTask(pkg, paneType, displayId) == ReplyStatus.RAISED

    suspend fun topPackage(): String? =
        transact(HelperBinderProtocol.TX_GET_TOP_PACKAGE, {}, DEFAULT_TIMEOUT_MS) { p ->
            if (p.dataAvail() < 4 || p.readInt() != 0) null else p.readString()?.takeIf { it.isNotEmpty() }
        }

    suspend fun foregroundPackage(): String? = topPackage()

    suspend fun getFocusedApp(): String? = topPackage()

    /** Lets a just-changed task layout settle. */
    suspend fun awaitSettled(ms: Long) {
        kotlinx.coroutines.delay(ms)
    }

    /** Ends a task by stopping its package (known from an earlier getTaskState). */
    suspend fun removeTask(taskId: Int): Boolean {
        val target = TASK_PACKAGES[taskId] ?: return false
        return callBoolean(HelperBinderProtocol.TX_FORCE_STOP) { it.writeString(target) }
    }

    /** Drops a task's freeform posture: back to fullscreen (mode 1). */
    suspend fun clearPosture(taskId: Int): Boolean = checkLimit(taskId, 1, 0)

    /** Writes an allowed global setting ([name] = [original]). */
    suspend fun setFocusState(name: String, original: Int): Boolean =
        statusValue(17) { it.writeString(name); it.writeInt(original) }?.first == 0

    // ---- grants ----

    /** Enables the app's accessibility service. */
    suspend fun probeState(): Boolean = statusValue(16) {}?.first == 0

    /** Enables the app's notification listener. */
    suspend fun isDeviceReady(): Boolean = statusValue(19) {}?.first == 0

    /** Grants the car permissions; every other app process than [pid] is ended. */
    suspend fun grantForProcess(pid: Int): Boolean =
        transact(HelperBinderProtocol.TX_GRANT_BYDAUTO, { it.writeInt(pid) }, GRANT_TIMEOUT_MS) { it.dataAvail() >= 4 && it.readInt() == 0 } == true

    // ---- audio ----

    /** Navigation focus lock; returns the daemon's detail text. */
    suspend fun getNavFocusOwner(enable: Boolean): String =
        transact(HelperBinderProtocol.TX_NAV_FOCUS_LOCK, { it.writeInt(if (enable) 1 else 0) }, DEFAULT_TIMEOUT_MS) { p ->
            if (p.dataAvail() < 8) "NO_REPLY" else { p.readInt(); p.readInt(); p.readString() ?: "" }
        } ?: "NO_REPLY"

    companion object {
        private val CHANNEL = Mutex()
        private val TASK_PACKAGES = java.util.concurrent.ConcurrentHashMap<Int, String>()
        const val DEFAULT_TIMEOUT_MS = 3000L
        const val LAUNCH_TIMEOUT_MS = 8000L
        const val GRANT_TIMEOUT_MS = 15000L

        /** An int when at least 4 bytes remain, and not Int.MIN_VALUE (the daemon's "unreadable"). */
        @JvmStatic
        fun readOptionalInt(p: Parcel): Int? =
            if (p.dataAvail() >= 4) p.readInt().takeIf { it != Int.MIN_VALUE } else null
    }
}

/** The Hilt-bound client. */
open class HelperClient2 @javax.inject.Inject constructor() : HelperClient()

/** The same client, under the name the body/seat callers use. */
typealias BodyControlService = HelperClient2
