package app.cluster

import android.util.Log
import app.device.register.HelperBootstrap
import app.device.register.HelperClient
import app.device.register.HelperClient2

/**
 * Self-enables our own accessibility service through the helper daemon, if the daemon is running.
 */
internal suspend fun enableStarControl(permissionChecker: HelperBootstrap, client: HelperClient2) {
    // Without the daemon nothing is probed. Otherwise the probed state is only logged.
    if (!permissionChecker.isDaemonRunning()) {
        Log.e("ClusterProjection", "helper daemon not running; cannot self-enable a11y")
        return
    }
    val enabled = (client as HelperClient).probeState()
    Log.i("ClusterProjection", "enableStarControl: a11y enabled=$enabled")
}
