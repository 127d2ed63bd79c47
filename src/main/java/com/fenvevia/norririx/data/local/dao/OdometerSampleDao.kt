package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.OdometerSampleEntity

/**
 * trimBelow and windowFrom take an odometer reading in kilometres. deleteOldest takes a row count,
 * not a distance.
 */
@Dao
interface OdometerSampleDao {
    suspend fun clear()

    suspend fun count(): Int

    suspend fun deleteOldest(count: Int)

    suspend fun insert(sample: OdometerSampleEntity)

    suspend fun last(): OdometerSampleEntity?

    suspend fun trimBelow(odometerKm: Double)

    suspend fun windowFrom(odometerKm: Double): List<OdometerSampleEntity>
}
