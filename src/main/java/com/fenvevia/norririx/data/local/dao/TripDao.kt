package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.TripEntity
import kotlinx.coroutines.flow.Flow

/** Trips, newest first unless a method says otherwise. The Flow queries follow table changes. */
@Dao
interface TripDao {
    suspend fun insert(trip: TripEntity): Long

    suspend fun update(trip: TripEntity)

    suspend fun delete(trip: TripEntity)

    suspend fun getById(id: Long): TripEntity?

    /** True when a trip with this start time and distance (NULL matching NULL) is already stored. */
    suspend fun isDuplicate(startTs: Long, distanceKm: Double?): Boolean

    suspend fun getRecentForEma(limit: Int): List<TripEntity>

    /** The newest [limit] trips whose distance is at least [minDistanceKm]. */
    suspend fun getRecentForEmaFiltered(minDistanceKm: Double, limit: Int): List<TripEntity>

    fun getAll(): Flow<List<TripEntity>>

    suspend fun getAllSnapshot(): List<TripEntity>

    fun getLastTrip(): Flow<TripEntity?>

    fun getLastCompletedTrip(): Flow<TripEntity?>

    fun getLiveTrip(): Flow<TripEntity?>

    fun getRecent(limit: Int): Flow<List<TripEntity>>

    suspend fun getCount(): Int

    suspend fun countSince(sinceTs: Long): Int
}
