package app.odometer

// kind 0: slope over the last 10 km; any other kind: buffered distance.
class TrendWindowTask(private val buffer: EnergyBuffer, private val kind: Int) {
    /**
     * Kind 0 yields Double? and other kinds yield a Double. Callers cast on this.
     */
    suspend fun run(): Any? = when (kind) {
        0 -> buffer.estimateSlopePercent(10.0)
        else -> buffer.sampleSpan()
    }
}
