package app.device.register

import adb.device.AdbClientHolder
import adb.device.AdbConnection
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import android.util.Log
import androidx.core.content.ContextCompat
import com.fenvevia.norririx.helper.HelperDaemon
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Starts the helper daemon through ADB (`app_process` as shell) and takes the binder it hands over
 * (broadcast HelperDaemon.ACTION_BINDER, taken only from a sender holding READ_LOGS, as the shell
 * does). The last spawn failure is kept in prefs "helper".
 */
open class HelperBootstrap @Inject constructor(
    @ApplicationContext val context: Context,
    private val adb: AdbClientHolder,
) {
    private val prefs = context.getSharedPreferences("helper", Context.MODE_PRIVATE)
    private val spawnLock = Mutex()
    private val client = HelperClient()

    init {
        val thread = HandlerThread("helper-handover").apply { start() }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val binder: IBinder = intent.extras?.getBinder(HelperDaemon.EXTRA_BINDER) ?: return
                val pid = intent.getIntExtra(HelperDaemon.EXTRA_PID, 0)
                if (HelperConnection.binder !== binder) Log.i(TAG, "helper binder received (daemon pid=$pid)")
                HelperConnection.binder = binder
                HelperConnection.daemonPid = pid
                HelperConnection.receivedAt = System.currentTimeMillis()
            }
        }
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(HelperDaemon.ACTION_BINDER), android.Manifest.permission.READ_LOGS,
            Handler(thread.looper), ContextCompat.RECEIVER_EXPORTED,
        )
    }

    fun isDaemonRunning(): Boolean = HelperConnection.binder?.isBinderAlive == true

    /** True when the daemon answers a ping, spawning it first if needed. */
    suspend fun ensureConnected(): Boolean {
        if (isDaemonRunning() && client.isClear() == true) return true
        return restartDaemon() == null
    }

    /** The same check under the name the grant checks use. */
    suspend fun awaitReady(): Boolean = ensureConnected()

    /** Kills any old daemon and starts a new one; null on success, else the failed step. */
    suspend fun restartDaemon(): DaemonFailure? = spawnLock.withLock {
        val failure = spawn()
        if (failure != null) {
            Log.w(TAG, "restartDaemon failed: ${failure.reason} ${failure.detail}")
            record(failure)
            failure.reason
        } else {
            prefs.edit().putLong("last_spawn_ok", System.currentTimeMillis()).apply()
            null
        }
    }

    private suspend fun spawn(): SpawnFailure? {
        val now = System.currentTimeMillis()
        if (!adb.reachable()) return SpawnFailure(now, DaemonFailure.ADB_UNREACHABLE, "adbd did not answer at ${adb.hostLabel()}")
        adb.shell("pkill -f $DAEMON_PATTERN; echo done")
            ?: return SpawnFailure(now, DaemonFailure.KILL_DISPATCH_FAILED, "pkill not dispatched")
        var stale = ""
        for (i in 0 until 10) {
            stale = adb.shell("pgrep -f $DAEMON_PATTERN").orEmpty().trim()
            if (stale.isEmpty()) break
            delay(200L)
        }
        if (stale.isNotEmpty()) return SpawnFailure(now, DaemonFailure.STALE_DAEMON_ALIVE, "still running: $stale")
        val old = HelperConnection.binder
        HelperConnection.binder = null
        val apk = context.applicationInfo.sourceDir
        val cmd = "CLASSPATH=$apk nohup app_process / $DAEMON_CLASS ${Process.myUid()} >/dev/null 2>&1 &"
        adb.shell(cmd) ?: run {
            HelperConnection.binder = old
            return SpawnFailure(now, DaemonFailure.SPAWN_DISPATCH_FAILED, "spawn not dispatched: $cmd")
        }
        repeat(50) {
            val b = HelperConnection.binder
            if (b != null && b.isBinderAlive) return null
            delay(100L)
        }
        return SpawnFailure(now, DaemonFailure.DAEMON_SILENT, "no binder within 5 s")
    }

    private fun record(f: SpawnFailure) {
        lastInMemory = f
        prefs.edit()
            .putLong("last_failure_ts", f.ts)
            .putString("last_failure_reason", f.reason.name)
            .putString("last_failure_detail", f.detail)
            .apply()
    }

    @Volatile private var lastInMemory: SpawnFailure? = null

    internal fun lastFailure(): SpawnFailure? {
        lastInMemory?.let { return it }
        val ts = prefs.getLong("last_failure_ts", 0L).takeIf { it > 0 } ?: return null
        val reason = runCatching { DaemonFailure.valueOf(prefs.getString("last_failure_reason", "")!!) }.getOrNull() ?: return null
        return SpawnFailure(ts, reason, prefs.getString("last_failure_detail", "").orEmpty())
    }

    companion object {
        private const val TAG = "norririx_helper"
        const val DAEMON_CLASS = "com.fenvevia.norririx.helper.HelperDaemon"

        /** pkill/pgrep pattern that does not match the shell running it. */
        const val DAEMON_PATTERN = "'[c]om.fenvevia.norririx.helper.HelperDaemon'"
    }
}

private fun AdbClientHolder.hostLabel(): String = AdbConnection.host() + ":" + AdbConnection.port()
