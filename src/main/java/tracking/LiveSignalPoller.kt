package tracking

import app.device.register.BatchReadItem
import app.device.register.HelperClient2
import app.settings2.LiveFid
import app.settings2.SignalFormatter
import app.settings2.SignalFormatter2

/**
 * One helper batch read of the live signals (the charging set of SignalFormatter and the driving
 * set of SignalFormatter2), keyed by signal name; float signals arrive as their int bits. A failed
 * read (status other than 0), one of the car's "unreadable" values (as ClusterFrameGuard reads them)
 * and a float that is not a number are null.
 */
class LiveSignalPoller(private val helperClient: HelperClient2) {
    @Suppress("UNCHECKED_CAST")
    private val signals: List<Pair<String, Boolean>> =
        (SignalFormatter.SIGNAL_SPECS as List<LiveFid>).map { it.name to it.isFloat } +
            (SignalFormatter2.SIGNALS as List<LiveFid>).map { it.name to it.isFloat }

    @Suppress("UNCHECKED_CAST")
    private val items: List<BatchReadItem> =
        (SignalFormatter.SIGNAL_ENTRIES as List<BatchReadItem>) + (SignalFormatter2.signalInfos as List<BatchReadItem>)

    suspend fun read(): Map<String, Number?> {
        val results = helperClient.readBatch(items) ?: return emptyMap()
        val out = LinkedHashMap<String, Number?>()
        signals.forEachIndexed { i, (name, isFloat) ->
            val r = results.getOrNull(i)
            out[name] = when {
                r == null || r.first != 0 -> null
                r.second == -10013 || r.second == -10011 || r.second == 65535 || r.second == 1048575 -> null
                isFloat -> Float.fromBits(r.second).takeUnless { it.isNaN() }
                else -> r.second
            }
        }
        return out
    }
}
