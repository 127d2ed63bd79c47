package app.media

import android.media.session.MediaController
import android.media.session.MediaSessionManager

/** Refreshes the watcher's session list when the active sessions change, then runs its supplier. */
class SessionListener(private val watcher: MediaSessionWatcher) :
    MediaSessionManager.OnActiveSessionsChangedListener {
    override fun onActiveSessionsChanged(controllers: MutableList<MediaController>?) {
        watcher.refreshSessions()
        watcher.supplier()
    }
}
