package tracking

import app.trip.summary.DiParsData

/** Live signals the ticks carry: each signal's last value and when it was seen. */
class FidSubscriptionManager {
    private val seen = LinkedHashMap<String, Pair<Long, Any>>()

    @Synchronized
    fun onTick(data: DiParsData) {
        val now = System.currentTimeMillis()
        fun mark(name: String, value: Any?) { if (value != null) seen[name] = now to value }
        mark("soc_percent", data.soc)
        mark("charge_gun_state", data.chargeGunState)
        mark("bms_state", data.bmsState)
        mark("total_elec_kwh", data.totalElecConsumption)
        mark("voltage_12v", data.voltage12v)
        mark("turn_signal", data.turnSignal)
        mark("speed_kmh", data.speed)
        mark("gear", data.gear)
    }

    /** One line per signal seen: "name=value (age s)". */
    @Synchronized
    fun subscriptions(): List<String> {
        val now = System.currentTimeMillis()
        return seen.map { (name, v) -> "$name=${v.second} (${(now - v.first) / 1000}s)" }
    }
}
