package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.TripPointEntity

/** GPS points of a trip, oldest first. */
@Dao
interface TripPointDao {
    suspend fun getByTripId(tripId: Long): List<TripPointEntity>

    suspend fun insertAll(points: List<TripPointEntity>)

    suspend fun deleteByTripId(tripId: Long)

    /** Keeps one point per [spacing] ms among the points older than [threshold]; returns rows removed. */
    suspend fun thinOldPoints(threshold: Long, spacing: Long): Int
}
