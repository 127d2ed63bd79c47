package consumption

/**
 * Per-session energy accounting from the car's counters: the first reading of a session is its
 * baseline, [rawConsumption] is the energy used since then (kWh) and [vehicleElecEstimate] the
 * consumption the counters give (kWh/100 km).
 */
class EnergyTracker {
    private var sessionId: Long? = null
    private var startMileage: Double? = null
    private var startElec: Double? = null
    private var lastMileage: Double? = null
    private var lastElec: Double? = null
    private var lastSoc: Int? = null

    @Synchronized
    fun accumulate(mileage: Double?, totalElec: Double?, soc: Int?, sessionId: Long?) {
        if (sessionId != this.sessionId) {
            this.sessionId = sessionId
            startMileage = null
            startElec = null
        }
        if (startMileage == null && mileage != null && mileage > 0.0) startMileage = mileage
        if (startElec == null && totalElec != null) startElec = totalElec
        if (mileage != null) lastMileage = mileage
        if (totalElec != null) lastElec = totalElec
        if (soc != null) lastSoc = soc
    }

    /** kWh used since the session's first reading; 0 without two readings. */
    @Synchronized
    fun rawConsumption(): Double {
        val start = startElec ?: return 0.0
        val last = lastElec ?: return 0.0
        return (last - start).coerceAtLeast(0.0)
    }

    /** kWh/100 km from the counters, or null under 0.5 km. */
    @Synchronized
    fun vehicleElecEstimate(): Double? {
        val d = (lastMileage ?: return null) - (startMileage ?: return null)
        if (d < 0.5) return null
        return rawConsumption() / d * 100.0
    }

    @Synchronized
    fun distanceKm(): Double? {
        val d = (lastMileage ?: return null) - (startMileage ?: return null)
        return d.coerceAtLeast(0.0)
    }
}
