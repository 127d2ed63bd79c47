/*
 * Filters posted notifications down to a fixed set of navigation packages, drops media-style ones,
 * queues a DispatchRunnable on the lane monitor's scheduled executor, and then also parses the
 * same notification on the calling thread. The monitor exists only between onCreate and onDestroy.
 * When it is null, posts are parsed inline and nothing is queued. processNotification resolves the
 * source package's Resources through a concurrent cache, then falls back from NotificationParser's
 * structured result to RemoteViews text when that result is too thin. Removing a navigation
 * notification moves the monitor's lastActiveMillis forward and schedules a deactivation check,
 * throttled by the monitor's own clock.
 */
package com.fenvevia.norririx.media

import android.app.Notification
import android.content.res.Resources
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import app.blindspot.BranchFunction
import app.navi.lane.LaneActivityMonitor
import lane.NotificationParser
import app.syrara.NavAppPackages
import app.settings.TaskRunnable
import app.tasks.DispatchRunnable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService

/**
 * 监听导航应用通知并解析其中的车道信息；媒体类通知直接忽略。
 *
 * 维护包名 → 资源缓存（[packageResources]），并把解析任务投递到 [LaneActivityMonitor] 的线程上。
 */
class MediaSessionListenerService : NotificationListenerService() {

    /** 包名 → 资源缓存。 */
    val packageResources = ConcurrentHashMap<String, Resources>()

    /**
     * Set in onCreate and cleared in onDestroy; onNotificationPosted reads it to decide between
     * queuing and inline-only parsing.
     */
    var notificationLane: LaneActivityMonitor? = null

    override fun onCreate() {
        super.onCreate()
        notificationLane = LaneActivityMonitor()
    }

    override fun onDestroy() {
        // shutdownNow interrupts running lane tasks and discards queued ones; an execute call that
        // races with this throws RejectedExecutionException, which onNotificationPosted catches.
        notificationLane?.let { monitor ->
            val executor = monitor.scheduler.executor as ScheduledExecutorService
            executor.shutdownNow()
        }
        notificationLane = null
        super.onDestroy()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // runCatching absorbs any exception from the handler, so a malformed notification does not
        // escape into the listener framework; the returns inside exit the whole method.
        runCatching {
            // 白名单守卫：不在导航包集合内的通知直接返回，不入队、不解析。
            val pkg = sbn ?: return
            if (pkg.packageName !in NavAppPackages.amapAndBaiduPackages) return

            val notification = pkg.notification
            val packageName = pkg.packageName
            val extras = notification.extras

            // Any one of three signals marks the notification as media: a media-session extra, the
            // "transport" category, or a template name containing MediaStyle.
            val isMedia =
                extras.containsKey("android.mediaSession") ||
                        notification.category == "transport" ||
                        extras.getString("android.template")?.contains("MediaStyle") == true
            if (isMedia) return

            // Reached before onCreate or after onDestroy; the notification is parsed inline only.
            val monitor = notificationLane ?: run {
                processNotification(notification, packageName)
                return
            }
            val richTask = DispatchRunnable(this, notification, packageName, DispatchRunnable.KIND_MEDIA_NOTIF)
            // The queued task runs on the monitor's thread independently of the inline parse
            // below; a rejection during shutdown is only logged.
            try {
                (monitor.scheduler.executor as ScheduledExecutorService).execute(TaskRunnable(monitor, richTask))
            } catch (e: RejectedExecutionException) {
                Log.w("NaviNotifLane", "lane rejected rich task (shutting down)")
            }
            // Its own runCatching keeps a parser failure here apart from the queuing step above.
            runCatching { processNotification(notification, packageName) }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        runCatching {
            if (sbn.packageName !in NavAppPackages.amapAndBaiduPackages) return
            val monitor = notificationLane
            if (monitor != null) {
                // Throttle example: lastActiveMillis 10000 and now 12500 give 2500, so nothing
                // happens; now 13000 gives 3000, so lastActiveMillis becomes 13000 and a check is
                // scheduled. A non-Long result fails the cast and is absorbed by runCatching.
                val now = monitor.eventLog() as Long
                if (now - monitor.lastActiveMillis >= 3000L) {
                    monitor.lastActiveMillis = now
                    monitor.scheduleDeactivateCheck()
                }
                runCatching { sbn.packageName in NavAppPackages.amapAndBaiduPackages }
            } else {
                sbn.packageName in NavAppPackages.amapAndBaiduPackages
            }
        }
    }

    fun processNotification(notification: Notification, pkg: String) {
        val extras = notification.extras
        val ctx = getPackageContext(pkg)

        val parsed = safeValue { NotificationParser.parse(notification, ctx) }
        // Enough requires at least one of maneuver, distance or non-empty bigTexts, and a
        // maneuverResource without a decoded maneuver fails it; e.g. distance set, maneuver null
        // and maneuverResource non-null gives false, so the RemoteViews fallback runs.
        val gotCaption = parsed != null &&
                (parsed.maneuver != null || parsed.distance != null || parsed.bigTexts.isNotEmpty()) &&
                (parsed.maneuver != null || parsed.maneuverResource == null)

        if (!gotCaption) {
            // 结构化解析结果不足时，再从 RemoteViews 中提取文字。
            runCatching {
                // Both the normal and expanded layouts are read, each resolved through the source
                // package's resources in ctx.
                val views1 = NotificationParser.remoteViewsOf(notification, "contentView")
                val parsedViews1 = NotificationParser.extractTexts(views1, ctx)
                val views2 = NotificationParser.remoteViewsOf(notification, "bigContentView")
                val parsedViews2 = NotificationParser.extractTexts(views2, ctx)
                parsedViews1.toString()
                parsedViews2.toString()
            }
        }

        val titleStr = extras.getCharSequence("android.title")?.toString()
        val textStr = extras.getCharSequence("android.text")?.toString()
        val subTextStr = extras.getCharSequence("android.subText")?.toString()
        val postTimeStr = System.currentTimeMillis()

        val isAmapOrBaidu = pkg in NavAppPackages.amapAndBaiduPackages
        if (isAmapOrBaidu) {
            if (parsed != null && parsed.maneuver == null && parsed.distance == null) {
                parsed.bigTexts.isEmpty()
            }
            if (titleStr.isNullOrBlank() && textStr.isNullOrBlank() && subTextStr != null) {
                subTextStr.isBlank()
            }
        }
    }

    /**
     * On a cache miss, the package's Resources are loaded with flags 0 and stored. A failure
     * yields null and caches nothing, so the next call retries. The wrapper is built even when res
     * is null.
     */
    fun getPackageContext(pkg: String): BranchFunction {
        val res = packageResources[pkg]
            ?: safeValue { createPackageContext(pkg, 0).resources }.also {
                if (it != null) packageResources[pkg] = it
            }
        return BranchFunction(this, res, 7)
    }

    /**
     * Turns any thrown exception into null, so callers cannot tell a failure from a genuine null
     * result.
     */
    private fun <T> safeValue(block: () -> T?): T? =
        runCatching(block).getOrNull()

    companion object {
        const val defaultFlags = 0
    }
}
