/*
 * Blends a long-run figure from TripStats with the live buffer's slope over its last 10 km. The
 * live slope is weighted by how much distance the buffer holds.
 */
package app.odometer

import app.repository.TripRepository
import app.stats.TripStats

class ConsumptionEstimator(
    tripRepository: TripRepository,
    liveBuffer: EnergyBuffer,
){
    private val tripStats = TripStats(tripRepository, null, 1)
    private val shortTerm = TrendWindowTask(liveBuffer, 0)
    private val longTerm = TrendWindowTask(liveBuffer, 1)


    companion object {
        private val WEIGHTS = listOf(0.5, 0.3, 0.2)
        private const val LONG_WINDOW_KM = 25.0
        private const val SHORT_WINDOW_KM = 3.0
        private const val LONG_WEIGHT = 0.5
    }

    suspend fun estimate(): Double {
        val fallback = tripStats().toDouble()
        // With no live slope (fewer than two samples, zero distance or a negative change), the
        // TripStats figure is returned unweighted.
        val shortSlope = shortTerm.run() as Double? ?: return fallback
        val longSpan =longTerm.run() as Double
        // The live slope's weight grows with the buffered distance, up to LONG_WEIGHT.
        val longWeight = when {
            longSpan <= SHORT_WINDOW_KM -> 0.0
            longSpan >= LONG_WINDOW_KM -> LONG_WEIGHT
            else -> ((longSpan - SHORT_WINDOW_KM) / (LONG_WINDOW_KM - SHORT_WINDOW_KM)) * LONG_WEIGHT
        }
        val shortWeight = 1.0 - longWeight
        return shortWeight * fallback + longWeight * shortSlope
    }


}
