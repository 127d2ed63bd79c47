/*
 * onCreate posts the foreground notification and acquires the wake lock, before onStartCommand
 * checks the switch. onStartCommand is idempotent: it starts the injected monitor and a config
 * refresh only when the monitor is not already alive. onDestroy releases the lock and stops the
 * monitor. It then publishes false before scheduling a restart, so DradaNoKeepAliveWorker, which
 * reads runningStateFlow, sees the service as down and starts it again.
 */
package com.fenvevia.norririx.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvevia.norririx.MainActivity
import app.norririx.control.DradaNoConfigRefresher
import app.norririx.control.HiltServiceBase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.lock.sound.DradaNoConfig
import app.lock.sound.DradaNoController
import app.logging.AppLog

/**
 * Lock/unlock sound monitor service.
 *
 * Runs the DradaNoController monitor as a foreground service, holds a partial
 * wake lock while alive, publishes its running state through [runningStateFlow],
 * and schedules a restart via WorkManager when destroyed or removed while the
 * switch is still on.
 */
@AndroidEntryPoint
class DradaNoService : HiltServiceBase(0) {

    @Inject lateinit var monitor: DradaNoController
    @Inject lateinit var config: DradaNoConfig

    /**
     * Non-reference-counted, so the single release in onDestroy frees it no matter how often
     * acquire ran.
     */
    var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        AppLog.info("DradaNoService", "onCreate")
        val channelId = CHANNEL_ID
        val channel = NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW).apply {
            description = "检测锁车/解锁事件并播放自定义音频"
            setShowBadge(false)
        }
        // Creating a channel that already exists is allowed, so every onCreate can run this.
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)

        val launchPendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("迪伴")
            .setContentText("锁车音监控运行中")
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentIntent(launchPendingIntent)
            .setOngoing(true)
            .build()
        // Done in onCreate, so even a start that immediately stops itself because the switch is
        // off has already entered the foreground.
        startForeground(NOTIFICATION_ID, notification)

        try {
            val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
            if (pm != null && pm.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)) {
                val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DradaNoService:wake")
                wl.setReferenceCounted(false)
                // Acquired with no timeout; it stays held until onDestroy releases it.
                wl.acquire()
                wakeLock = wl
                AppLog.info("DradaNoService", "wakeLock acquired")
            }
        } catch (t: Throwable) {
            AppLog.warn("DradaNoService", "wakeLock acquire failed: ${t.message}")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY keeps the system from recreating the service. onDestroy then reads the
        // same switch as off and schedules no restart.
        if (!config.isEnabled()) {
            AppLog.warn("DradaNoService", "disabled (switch off), self stop")
            stopSelf()
            return START_NOT_STICKY
        }
        // Repeated starts only re-publish true; they neither call monitor.start() again nor launch
        // another refresh.
        if (isMonitorAlive()) {
            runningState.value = true
            AppLog.debug("DradaNoService", "already running, onStartCommand no-op")
            return START_STICKY
        }
        // The refresh runs concurrently with monitor.start() in a new IO scope that onDestroy does
        // not cancel.
        CoroutineScope(Dispatchers.IO).launch { DradaNoConfigRefresher(this@DradaNoService).refresh() }
        monitor.start()
        runningState.value = true
        AppLog.info("DradaNoService", "running, monitor started")
        return START_STICKY
    }

    /**
     * onDestroy may also schedule a restart, so two worker runs can be queued; each one skips when
     * runningStateFlow is already true.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (config.isEnabled()) {
            AppLog.info("DradaNoService", "onTaskRemoved: scheduling restart")
            scheduleRestart()
        }
    }

    override fun onDestroy() {
        try {
            wakeLock?.let {
                if (it.isHeld) it.release()
                wakeLock = null
                AppLog.info("DradaNoService", "wakeLock released")
            }
        } catch (t: Throwable) {
            AppLog.warn("DradaNoService", "wakeLock release failed: ${t.message}")
        }
        // runningState must become false before scheduleRestart, otherwise the worker would see a
        // running service and skip the restart.
        monitor.stop()
        runningState.value = false
        // Read before super.onDestroy so the restart decision uses the switch value at teardown.
        val wasEnabled = config.isEnabled()
        super.onDestroy()
        AppLog.info("DradaNoService", "onDestroy")
        if (wasEnabled) {
            scheduleRestart()
        }
    }

    /**
     * Each call enqueues a new, independent one-time request with no constraints or delay, so the
     * worker runs as soon as WorkManager allows.
     */
    fun scheduleRestart() {
        try {
            val request = OneTimeWorkRequest.Builder(DradaNoKeepAliveWorker::class.java).build()
            WorkManager.getInstance(this).enqueue(request)
            AppLog.info("DradaNoService", "restart scheduled via WorkManager")
        } catch (t: Throwable) {
            AppLog.warn("DradaNoService", "restart schedule failed: ${t.message}")
        }
    }

    private fun isMonitorAlive(): Boolean = monitor.isAlive

    companion object {
        private const val NOTIFICATION_ID = 19539
        private const val CHANNEL_ID = "dradano"
        private const val CHANNEL_NAME = "锁车音"

        /**
         * Process-wide and outlives service instances; the worker reads it through
         * runningStateFlow to decide whether to restart.
         */
        val runningState = MutableStateFlow(false)
        val runningStateFlow: StateFlow<Boolean> = runningState
    }
}
