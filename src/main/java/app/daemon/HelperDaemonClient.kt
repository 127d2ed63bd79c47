package app.daemon

import app.device.register.HelperBootstrap

/** Health of the helper daemon process as the bootstrap sees it. */
class HelperDaemonClient(private val bootstrap: HelperBootstrap) {
    fun isHealthy(): Boolean = runCatching { bootstrap.isDaemonRunning() }.getOrDefault(false)
}

/** The tracking service's handle on the helper daemon; [client] is a [HelperDaemonClient]. */
class HelperDaemonLink(bootstrap: HelperBootstrap) {
    val client: Any = HelperDaemonClient(bootstrap)
}
