package app.automation

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** Watches network availability and records the time of the last validated, reachable network edge in [lastEdgeTime]. */
class NetworkAvailMonitor(context: Context) {

  internal val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  /**
   * SupervisorJob keeps one failed probe from cancelling the scope and later probes.
   */
  internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /**
   * Volatile because probes write it from IO threads while other threads read it.
   */
  @Volatile
  var lastEdgeTime: Long = 0
    /**
     * Internal so the probeEdge extension in this module can write it.
     */
    internal set

  val callback = SwipeConfig(this)
  // Job of the probe currently running, if any.
  @Volatile
  internal var probeJob: Job? = null

  // Id of the network currently tracked; -1 when there is none.
  @Volatile
  var trackedNetworkId: Long = -1L
    internal set

  @Volatile
  internal var probing = false

  var pendingFlag = false; private set

  companion object {
    // DNS servers used as probe targets: Yandex DNS (two addresses) and Quad9.
    internal val dnsProbeServers = listOf(
      Pair("77.88.8.8", 53),
      Pair("77.88.8.1", 53),
      Pair("9.9.9.9", 53),
    )

  }
}
