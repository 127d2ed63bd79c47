package com.fenvevia.vshow

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build

/** Puts a lyrics service in the foreground under a quiet ongoing notice titled [title]. */
internal fun Service.startLyricsForeground(channelId: String, notificationId: Int, title: String) {
    val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= 26) {
        nm.createNotificationChannel(NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_MIN))
    }
    val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(this, channelId) else Notification.Builder(this)
    val n = builder
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle(title)
        .setOngoing(true)
        .build()
    runCatching { startForeground(notificationId, n) }
}
