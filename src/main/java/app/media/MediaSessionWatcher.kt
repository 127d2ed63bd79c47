/*
 * Keeps a cached list of active media session controllers, fetched from the system
 * MediaSessionManager using the app's MusicReadService component for the access check.
 * refreshSessions replaces the cached list, and register re-attaches the change listener after a
 * refresh. Callers read sessions after calling either one.
 */
package app.media

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import com.fenvevia.vshow.music.MusicReadService

class MediaSessionWatcher(context: Context, val supplier: ProbeSupplier) {
    private val sessionManager = context.applicationContext
        .getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
    private val component = ComponentName(context.applicationContext, MusicReadService::class.java)

    /**
     * Written by refreshSessions and read by other threads such as the poll loop, so each read
     * sees the latest list reference.
     */
    @Volatile
    var sessions: List<MediaController> = emptyList()
        private set

    private val listener = SessionListener(this)

    fun refreshSessions() {
        // getActiveSessions throws SecurityException when the component lacks
        // notification-listener access; the failure is swallowed and the previous list is kept.
        runCatching {
            sessions = sessionManager.getActiveSessions(component)
        }
    }

    fun register() {
        runCatching {
            // Removing first means repeated register calls leave at most one registration of this
            // listener.
            sessionManager.removeOnActiveSessionsChangedListener(listener)
        }
        runCatching {
            refreshSessions()
            sessionManager.addOnActiveSessionsChangedListener(listener, component)
        }
    }
}
