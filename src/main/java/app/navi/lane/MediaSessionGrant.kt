package app.navi.lane

import android.util.Log
import app.device.register.HelperClient
import app.device.register.HelperClient2

/** Requests the notification-listener access that MediaSession needs and logs a failure. */
object MediaSessionGrant {
    /**
     * The callback must also implement HelperClient, otherwise this cast throws
     * ClassCastException.
     */
    suspend fun grantAccess(callback: HelperClient2): Boolean = (callback as HelperClient).isDeviceReady().also { ok ->
        if (!ok) Log.w("MediaSessionGrant", "failed to grant notification listener access")
    }
}
