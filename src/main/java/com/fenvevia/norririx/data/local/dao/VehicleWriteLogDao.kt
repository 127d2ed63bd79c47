package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.VehicleWriteLogEntity

/**
 * Only inserts and a read of the last 200 entries are offered.
 */
@Dao
interface VehicleWriteLogDao {
    suspend fun getLast200(): List<VehicleWriteLogEntity>

    suspend fun insert(entry: VehicleWriteLogEntity)
}
