package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity

/**
 * Tombstones are keyed by the car's trip id (byd_id). exists reports whether one is recorded.
 */
@Dao
interface TripTombstoneDao {
    suspend fun exists(bydId: Long): Boolean

    suspend fun insert(tombstone: TripTombstoneEntity)
}
