package livetrip

/** Recent (time, mileage, total elec) samples of the current session; cleared when it changes. */
class LiveTripBuffer {
    data class Sample(val ts: Long, val mileage: Double?, val totalElec: Double?)

    private var sessionId: Long? = null
    private val samples = ArrayDeque<Sample>()

    @Synchronized
    fun append(mileage: Double?, totalElec: Double?, sessionId: Long?) {
        if (sessionId != this.sessionId) {
            this.sessionId = sessionId
            samples.clear()
        }
        if (mileage == null && totalElec == null) return
        samples.addLast(Sample(System.currentTimeMillis(), mileage, totalElec))
        while (samples.size > 3600) samples.removeFirst()
    }

    @Synchronized
    fun snapshot(): List<Sample> = samples.toList()
}
