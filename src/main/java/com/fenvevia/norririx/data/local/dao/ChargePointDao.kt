package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.ChargePointEntity

/**
 * Charge points are looked up by chargeId.
 */
@Dao
interface ChargePointDao {
    suspend fun getByChargeId(chargeId: Long): List<ChargePointEntity>

    suspend fun getCount(): Int

    suspend fun insertAll(points: List<ChargePointEntity>)

    /** Keeps one point per [spacing] ms among the points older than [threshold]; returns rows removed. */
    suspend fun thinOldPoints(threshold: Long, spacing: Long): Int
}
