package app.device.register

import android.os.IBinder

/** The helper daemon's binder as last handed over, process-wide. */
object HelperConnection {
    @Volatile
    @JvmStatic
    var binder: IBinder? = null

    /** The daemon's pid as it reported it with the binder. */
    @Volatile
    @JvmStatic
    var daemonPid: Int = 0

    @Volatile
    @JvmStatic
    var receivedAt: Long = 0L
}
