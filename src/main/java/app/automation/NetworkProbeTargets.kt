package app.automation

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.net.InetSocketAddress

/**
 * The setting that points the DNS probes elsewhere (for runs on this machine): a list of
 * host:port pairs, from [dnsProbeOverride] if set, else from the system property
 * `norririx.dnsProbeServers` ("127.0.0.1:5353,127.0.0.1:5354"); with neither, the built-in servers.
 */
@Volatile
var dnsProbeOverride: List<Pair<String, Int>>? = null

fun probeTargets(): List<Pair<String, Int>> {
    dnsProbeOverride?.let { return it }
    val prop = System.getProperty("norririx.dnsProbeServers")
    if (!prop.isNullOrBlank()) {
        return prop.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map {
            val host = it.substringBeforeLast(':')
            val port = it.substringAfterLast(':', "53").toIntOrNull() ?: 53
            Pair(host, port)
        }
    }
    return NetworkAvailMonitor.dnsProbeServers
}

/** Opens a TCP connection to each probe server through [network]; true once one answers. */
fun probeNetwork(network: Network): Boolean {
    for ((host, port) in probeTargets()) {
        try {
            network.socketFactory.createSocket().use { it.connect(InetSocketAddress(host, port), 1500) }
            return true
        } catch (e: Exception) {
            // try the next server
        }
    }
    return false
}

/** Registers the monitor's callback for networks with internet capability. */
fun NetworkAvailMonitor.register() {
    val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
    (connectivityManager as ConnectivityManager).registerNetworkCallback(request, callback)
}
