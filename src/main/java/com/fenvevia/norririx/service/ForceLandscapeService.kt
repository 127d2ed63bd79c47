/*
 * Enters the foreground with an ongoing notification and, while the "enabled" preference is on,
 * keeps a single polling coroutine running a ForceLandscapeTicker that is handed this service. The
 * coroutine runs on a supervisor scope on Dispatchers.Default. enforceLandscapeForForeground reads
 * the most recent foreground package from the last 5 seconds of usage stats and acts only when
 * that package changed and is not this app. onDestroy cancels only the polling job.
 */
package com.fenvevia.norririx.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.fenvevia.norririx.MainActivity
import app.norririx.control.ForceLandscapeTicker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging.AppLog
import settings.ForceLandscapeConfig
import usage.UsageStatsHelper
import kotlinx.coroutines.SupervisorJob

/**
 * 强制软件横屏常驻服务。
 *
 * - 通过 [ForceLandscapeTicker] 轮询前台包，前台包变且非本应用 → 反射调用
 *   ActivityTaskManager.setRequestedOrientation 强制横屏。
 * - 开关关闭时 onStartCommand 自行停止。
 */
@AndroidEntryPoint
class ForceLandscapeService : Service() {

    @Inject lateinit var config: ForceLandscapeConfig

    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so a later onStartCommand can
     * launch polling again.
     */
    val scope = CoroutineScope(SupervisorJob(null) + Dispatchers.Default)
    var pollingJob: Job? = null
    /**
     * Also updated for this app's own package. For example, A then this app then A gives three
     * changes, so A is forced to landscape twice.
     */
    var lastForegroundPackage: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        (dagger.hilt.android.internal.managers.ServiceComponentManager(this).generatedComponent() as com.fenvevia.norririx.ServiceComponentImpl).injectForceLandscapeService(this)
        AppLog.info("ForceLandscape", "onCreate")
        val channelId = "force_landscape"
        val channel = NotificationChannel(channelId, "强制横屏", NotificationManager.IMPORTANCE_LOW).apply {
            description = "轮询前台应用并强制横屏显示"
            setShowBadge(false)
        }
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)

        val launchPendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("迪伴")
            .setContentText("强制所有软件横屏运行中")
            .setSmallIcon(android.R.drawable.ic_menu_rotate)
            .setContentIntent(launchPendingIntent)
            .setOngoing(true)
            .build()
        // Uses a different id from DradaNoService's 19539, so both foreground notifications can be
        // shown together.
        startForeground(17996, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!config.prefs.getBoolean("enabled", false)) {
            AppLog.warn("ForceLandscape", "disabled (switch off), self stop")
            stopSelf()
            return START_NOT_STICKY
        }
        // A completed or cancelled job is not active, so a later start launches fresh polling.
        if (pollingJob?.isActive == true) {
            AppLog.debug("ForceLandscape", "already polling, no-op")
            return START_STICKY
        }
        // The ticker receives the job's own coroutine scope, so cancelling pollingJob also cancels
        // work it runs in that scope.
        pollingJob = scope.launch { ForceLandscapeTicker(this@ForceLandscapeService).run(this) }
        AppLog.info("ForceLandscape", "polling started")
        return START_STICKY
    }

    override fun onDestroy() {
        pollingJob?.cancel()
        pollingJob = null
        super.onDestroy()
        AppLog.info("ForceLandscape", "onDestroy")
    }

    /**
     * 当前前台包若非本应用，则将其 Activity 方向锁为横屏。
     * 在 ActivityTaskManager 上反射调用 setRequestedOrientation。
     */
    fun enforceLandscapeForForeground() {
        val pkg = detectForegroundPackage() ?: return
        // Repeated polls of the same foreground app cost only the usage query.
        if (pkg == lastForegroundPackage) return
        lastForegroundPackage = pkg
        if (pkg == packageName) return
        var enforced = false
        try {
            val cls = Class.forName("android.app.ActivityTaskManager")
            val service = cls.getMethod("getService").invoke(null)
            service.javaClass
                .getMethod("setRequestedOrientation", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(service, 0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            enforced = true
        } catch (t: Throwable) {
            AppLog.warn("ForceLandscape", "forceLandscape failed: ${t.message}")
        }
        AppLog.info("ForceLandscape", "foreground=$pkg forceLandscape=$enforced")
    }

    /** 通过 UsageStatsManager 查询最近 5 秒内的前台包名。 */
    private fun detectForegroundPackage(): String? {
        val now = System.currentTimeMillis()
        val foreground = try {
            val usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Query window example: now = 100000 queries 95000 to 100000. A failure returns null
            // and leaves lastForegroundPackage untouched.
            UsageStatsHelper.queryForeground(usm, now - 5000L, now)
        } catch (t: Throwable) {
            AppLog.warn("ForceLandscape", "usage query failed: ${t.message}")
            return null
        }
        // Null when the helper finds no foreground entry in the window, which ends
        // enforceLandscapeForForeground early.
        return foreground?.first
    }

    companion object {
        const val defaultFlags = 0
    }
}
