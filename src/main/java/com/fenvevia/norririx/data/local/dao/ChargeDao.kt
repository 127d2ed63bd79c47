package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import kotlinx.coroutines.flow.Flow

/** Charging sessions, newest first. The Flow queries follow table changes. */
@Dao
interface ChargeDao {
    suspend fun insert(charge: ChargeEntity): Long

    suspend fun update(charge: ChargeEntity)

    suspend fun delete(charge: ChargeEntity)

    fun getAll(): Flow<List<ChargeEntity>>

    fun getByDateRange(start: Long, end: Long): Flow<List<ChargeEntity>>

    suspend fun getAllAutoserviceCharges(): List<ChargeEntity>

    suspend fun getCompletedSince(sinceTs: Long): List<ChargeEntity>

    /** The newest [limit] charges that carry cell voltages or a 12 V reading. */
    suspend fun getRecentWithBatteryData(limit: Int): List<ChargeEntity>

    suspend fun hasLegacyCharges(): Boolean

    /** Removes finished sessions that gained no energy and no SoC; returns rows removed. */
    suspend fun deleteEmpty(): Int

    /** Removes autoservice rows that never recorded a session (no kWh and no SoC rise). */
    suspend fun deletePhantomAutoserviceRows(): Int
}
