package app.cluster

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.IBinder
import android.util.Log
import app.split.MediaControllerInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Looks up active media sessions and makes one-off calls on the cluster menu service of
 * `com.example.amapservice`.
 */
internal class MenuServiceProbe(private val context: Context) {

    /**
     * Controller for the first active session owned by one of [packages] that reports a playback
     * state; otherwise the first session owned by one of them, or null when there is none.
     */
    fun findActiveController(packages: Set<String>): MediaControllerInfo? {
        val sessions = activeSessions()
        // A missing playback state counts as STATE_NONE, so that session can only be chosen by the
        // fallback below.
        val controller = sessions.firstOrNull {
            it.packageName in packages &&
                (it.playbackState?.state ?: PlaybackState.STATE_NONE) != PlaybackState.STATE_NONE
        }
            ?: sessions.firstOrNull { it.packageName in packages }
        return controller?.let(::MediaControllerInfo)
    }

    /**
     * Best-effort active media sessions; any failure maps to an empty list.
     */
    fun activeSessions(): List<MediaController> {
        // getActiveSessions throws SecurityException unless the listener component is an enabled
        // notification listener. That case also yields an empty list.
        return runCatching {
            val mgr = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            mgr.getActiveSessions(ComponentName(context, "com.fenvevia.norririx.media.MediaSessionListenerService"))
        }.getOrNull() ?: emptyList()
    }

    /**
     * Bind the menu service, hand its [IBinder] to [query], then unbind.
     * Returns the query result, or null if the service could not be bound, didn't connect within
     * 3000 ms, or [query] threw. Each call binds and unbinds its own connection.
     */
    suspend fun <T> queryMenuService(query: (IBinder) -> T): T? {
        val deferred = CompletableDeferred<IBinder?>()
        val connection = ServiceBinderListener(deferred)
        val intent = Intent()
            .setComponent(ComponentName("com.example.amapservice", "com.fenvevia.cluster.menu.service.MenuService"))
        // A throwing bindService is treated the same as a false result.
        val bound = runCatching { context.bindService(intent, connection, Context.BIND_AUTO_CREATE) }
        bound.exceptionOrNull()?.let { Log.w("ClusterProbe", "menu bindService threw", it) }
        if (!bound.getOrDefault(false)) {
            Log.w(
                "ClusterProbe",
                "menu service not bound: com.example.amapservice/com.fenvevia.cluster.menu.service.MenuService",
            )
            // A false bindService result may still leave the connection registered, so it is
            // unbound anyway. runCatching absorbs the error when it was never registered.
            runCatching { context.unbindService(connection) }
            return null
        }
        try {
            // Both a timeout and a deferred completed with null produce a null binder.
            val binder = withTimeoutOrNull(3000L) { deferred.connectionWaitJob() }
            if (binder == null) {
                Log.w("ClusterProbe", "menu service did not connect within 3000 ms")
                return null
            }
            // A throwing query is logged and returns null, just like a failed bind.
            val result = runCatching { query(binder) }
            result.exceptionOrNull()?.let { Log.w("ClusterProbe", "menu transact threw", it) }
            return result.getOrNull()
        } finally {
            // Runs on every exit, including timeout and cancellation, so no binding outlives the
            // call.
            runCatching { context.unbindService(connection) }
        }
    }
}
