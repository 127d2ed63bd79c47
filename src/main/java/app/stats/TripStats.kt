package app.stats

import app.repository.TripRepository

/**
 * Consumption (kWh/100 km) from the recorded trips: the weighted average of the last three trips
 * of at least 1 km, newest weighted most; 16.3 (the 20 °C point of the default curve) without trips.
 * [continuation] is unused; [kind] is kept for the callers' form.
 */
class TripStats(
    private val repository: TripRepository,
    private val continuation: Any?,
    private val kind: Int,
) : suspend () -> Number {
    override suspend fun invoke(): Number =
        repository.weightedAverageConsumption(1.0, listOf(0.5, 0.3, 0.2), DEFAULT_KWH_PER_100KM)

    private companion object {
        const val DEFAULT_KWH_PER_100KM = 16.3
    }
}
