package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.LastStateEntity

@Dao
interface LastStateDao {
    suspend fun clearOpenTrip()

    suspend fun getCurrent(): LastStateEntity?

    /**
     * Opens a trip on row 1 when no trip is open there; returns the rows updated (0 when row 1 is
     * missing or already has an open trip). The soc, mileage and energy counter are boxed, so a
     * trip can be opened with any of them unknown.
     */
    suspend fun openTrip(startTs: Long, startMileage: Double?, startSoc: Int?, startTotalElec: Double?, ts: Long): Int

    suspend fun upsert(state: LastStateEntity)
}
