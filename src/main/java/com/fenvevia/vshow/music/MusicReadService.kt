package com.fenvevia.vshow.music

import android.app.Notification
import android.graphics.Bitmap
import android.os.Parcelable
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.media.NowPlayingReader

/**
 * Notification listener of the lyrics part: once connected it starts [NowPlayingReader] (its
 * component is the one media sessions are read for), and media notifications fill the reader's
 * "now playing" fallback.
 */
class MusicReadService : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        NowPlayingReader.start(this)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        runCatching {
            val n = sbn?.notification ?: return
            val extras = n.extras ?: return
            val isMedia = extras.containsKey(Notification.EXTRA_MEDIA_SESSION) ||
                n.category == Notification.CATEGORY_TRANSPORT ||
                extras.getString(Notification.EXTRA_TEMPLATE)?.contains("MediaStyle") == true
            if (!isMedia) return
            val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()?.trim()
            if (title.isNullOrEmpty()) return
            NowPlayingReader.notificationTitle = title
            NowPlayingReader.notificationArtist =
                extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            @Suppress("DEPRECATION")
            NowPlayingReader.notificationArt = extras.getParcelable<Parcelable>(Notification.EXTRA_LARGE_ICON) as? Bitmap
            NowPlayingReader.notificationPackage = sbn.packageName
            NowPlayingReader.notificationTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        if (sbn != null && sbn.packageName == NowPlayingReader.notificationPackage) {
            NowPlayingReader.notificationTitle = null
        }
    }
}
