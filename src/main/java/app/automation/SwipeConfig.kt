package app.automation

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.launch

/**
 * Network callback of [NetworkAvailMonitor]: a validated network becomes the tracked one and is
 * probed once; losing the tracked network clears it.
 */
class SwipeConfig(private val monitor: NetworkAvailMonitor) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return
        val nid = network.networkHandle
        if (monitor.trackedNetworkId == nid || monitor.probing) return
        monitor.trackedNetworkId = nid
        monitor.probing = true
        monitor.probeJob = monitor.scope.launch { monitor.probeEdge(nid, network) }
    }

    override fun onLost(network: Network) {
        if (monitor.trackedNetworkId != network.networkHandle) return
        monitor.trackedNetworkId = -1L
        monitor.probeJob?.cancel()
        monitor.probeJob = null
    }
}
