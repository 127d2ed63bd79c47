package app.trip.live

import android.util.Log

/**
 * Keeps the recent per-tick consumption figures (fused estimate, trip energy, vehicle estimate)
 * and logs one line a minute.
 */
object ConsumptionLog {
    data class Entry(val ts: Long, val consumption: Double?, val tripEnergyKwh: Double, val vehicleEstimate: Double?)

    private const val MAX_ENTRIES = 120
    private val entries = ArrayDeque<Entry>()
    private var lastLogTs = 0L

    @JvmStatic
    @Synchronized
    fun record(now: Long, consumption: Double?, tripEnergyKwh: Double, vehicleEstimate: Double?) {
        entries.addLast(Entry(now, consumption, tripEnergyKwh, vehicleEstimate))
        while (entries.size > MAX_ENTRIES) entries.removeFirst()
        if (now - lastLogTs >= 60_000L) {
            lastLogTs = now
            Log.d("ConsumptionLog", "consumption=$consumption kWh/100km trip=$tripEnergyKwh kWh vehicle=$vehicleEstimate")
        }
    }

    @JvmStatic
    @Synchronized
    fun recent(): List<Entry> = entries.toList()
}
