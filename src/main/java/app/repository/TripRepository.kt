/*
 * Stores and reads trips and their points through Room DAOs, and derives consumption in kWh per
 * 100 km from recent trips. The exponential moving average is computed under a mutex and cached.
 * Every save, insert, update and delete clears that cache after writing. Saves and deletes run in
 * database transactions.
 */
package app.repository

import androidx.room.withTransaction
import com.fenvevia.norririx.data.local.dao.TripDao
import com.fenvevia.norririx.data.local.dao.TripPointDao
import com.fenvevia.norririx.data.local.dao.TripTombstoneDao
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TripRepository(
    val tripDao: TripDao,
    private val tripPointDao: TripPointDao,
    private val tripTombstoneDao: TripTombstoneDao,
    private val db: AppDatabase
) {
    suspend fun saveTrip(trip: TripEntity) {
        db.withTransaction {
            // A trip with the same start timestamp and distance as a stored one is skipped. The
            // early return leaves only the transaction block, so the cache is still cleared.
            if (tripDao.isDuplicate(trip.startTs, trip.distanceKm)) return@withTransaction
            tripDao.insert(trip)
        }
        mutex.withLock { cachedEma = null }
    }

    private val mutex = Mutex()
    /**
     * Holds the last computed average. Once set, it is returned for any alpha and limit until a
     * write clears it.
     */
    @Volatile private var cachedEma: Double? = null

    /** Media movel exponencial do consumo (kWh/100 km), da viagem mais antiga para a mais recente. */
    suspend fun emaConsumption(alpha: Double, limit: Int): Double? {
        // The lock keeps concurrent callers from computing and storing the average at once, and
        // orders this against the clears after writes.
        mutex.withLock {
            cachedEma?.let { return it }
            val trips = tripDao.getRecentForEma(limit)
            // With no trips, 0.0 is cached and returned, not null.
            if (trips.isEmpty()) {
                cachedEma = 0.0
                return 0.0
            }
            val oldestFirst = trips.asReversed()
            // When no trip has both a positive distance and a kWh value, 0.0 is returned without
            // caching, so the next call queries again.
            val first = oldestFirst.firstOrNull { (it.distanceKm ?: 0.0) > 0 && it.kwhConsumed != null } ?: return 0.0
            // The seed is the oldest trip with a positive distance and a kWh value.
            var ema = first.kwhConsumed!! / first.distanceKm!! * 100.0
            for (trip in oldestFirst.drop(oldestFirst.indexOf(first) + 1)) {
                val consumption = trip.kwhConsumed ?: continue
                val dist = trip.distanceKm ?: continue
                if (dist <= 0) continue
                val inst = (consumption / dist) * 100.0
                // With alpha 0.5, a seed of 15 and a later trip at 20 give 0.5 × 20 + 0.5 × 15 =
                // 17.5. Trips missing kWh or distance, or with a distance of 0 or less, are
                // skipped.
                ema = alpha * inst + (1 - alpha) * ema
            }
            cachedEma = ema
            return ema
        }
    }

    /** Consumo (kWh/100 km) da viagem mais recente. */
    suspend fun latestConsumption(): Double? {
        // Yields null when there is no trip, no positive distance or no kWh value.
        val last = tripDao.getRecentForEma(1).firstOrNull() ?: return null
        val dist = last.distanceKm ?: return null
        if (dist <= 0) return null
        return (last.kwhConsumed ?: return null) / dist * 100.0
    }

    /**
     * Weights the valid per-trip consumptions with the last weights, one per value, normalized to
     * sum 1. Returns fallback when no value is valid or the weights sum to 0 or less.
     */
    suspend fun weightedAverageConsumption(alpha: Double, weights: List<Double>, fallback: Double): Double {
        require(weights.isNotEmpty()) { "weights must not be empty" }
        val trips = tripDao.getRecentForEmaFiltered(alpha, weights.size)
        // Trips without a positive distance, or with a negative or missing kWh value, give no
        // value, so fewer values than weights may remain.
        val values = trips.mapNotNull { trip ->
            val dist = trip.distanceKm ?: return@mapNotNull null
            if (dist <= 0) return@mapNotNull null
            val consumed = trip.kwhConsumed ?: return@mapNotNull null
            if (consumed < 0) return@mapNotNull null
            (consumed / dist) * 100.0
        }
        if (values.isEmpty()) return fallback
        val slice = weights.takeLast(values.size)
        val totalWeight = slice.sum()
        if (totalWeight <= 0) return fallback
        // With weights [1, 2, 3] and values [10, 20], the slice is [2, 3] and the result is 10 ×
        // 0.4 + 20 × 0.6 = 16.
        return values.indices.sumOf { i -> slice[i] / totalWeight * values[i] }
    }

    /**
     * Returns the DAO's insert result and clears the cached average afterwards.
     */
    suspend fun insertTrip(trip: TripEntity): Long {
        val id = tripDao.insert(trip)
        mutex.withLock { cachedEma = null }
        return id
    }

    suspend fun updateTrip(trip: TripEntity) {
        tripDao.update(trip)
        mutex.withLock { cachedEma = null }
    }

    /** The trip DAO under its short name. */
    val dao: TripDao get() = tripDao

    suspend fun getTripCount(): Int = tripDao.getCount()

    suspend fun countSince(sinceMs: Long): Int = tripDao.countSince(sinceMs)

    fun getLastCompletedTrip(): Flow<TripEntity?> = tripDao.getLastCompletedTrip()

    fun getLiveTrip(): Flow<TripEntity?> = tripDao.getLiveTrip()

    suspend fun getPoints(tripId: Long): List<TripPointEntity> = tripPointDao.getByTripId(tripId)

    /**
     * Deletes the trip and its points in one transaction; a trip imported from the car leaves a
     * tombstone, so the history import does not bring it back.
     */
    suspend fun deleteTrip(trip: TripEntity) {
        // Points are deleted before the trip, so a failure at any step rolls back all of them,
        // tombstone included.
        db.withTransaction {
            tripPointDao.deleteByTripId(trip.id)
            tripDao.delete(trip)
            trip.bydId?.let { tripTombstoneDao.insert(TripTombstoneEntity(it)) }
        }
        mutex.withLock { cachedEma = null }
    }
}
