package app.automation

import android.net.Network
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Probes the given network and, if it is reachable and still the tracked one, records the edge time.
// The probing flag is cleared however the probe ends.
internal suspend fun NetworkAvailMonitor.probeEdge(networkId: Long, network: Network) {
  try {
    // The probe blocks, so it runs on the IO dispatcher.
    val reachable = withContext(Dispatchers.IO) { probeNetwork(network) }
    if (!reachable) {
      Log.i("NetworkAvailMon", "probe failed for nid=$networkId — not publishing edge")
      return
    }
    // The tracked network may have changed while the probe was suspended, so it is checked again
    // before recording.
    if (trackedNetworkId != networkId) {
      Log.i("NetworkAvailMon", "probe ok for nid=$networkId but tracked network changed — dropped")
      return
    }
    lastEdgeTime = System.currentTimeMillis()
    Log.i("NetworkAvailMon", "validated+reachable network edge at $lastEdgeTime (nid=$networkId)")
  } finally {
    // In finally, so cancellation or an exception never leaves probing stuck true.
    probing = false
  }
}
