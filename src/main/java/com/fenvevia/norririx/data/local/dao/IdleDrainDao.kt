package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.IdleDrainEntity
import kotlinx.coroutines.flow.Flow

/** Idle drains: energy lost while parked. Sums come back as 0.0 for an empty range. */
@Dao
interface IdleDrainDao {
    suspend fun insert(drain: IdleDrainEntity): Long

    suspend fun update(drain: IdleDrainEntity)

    suspend fun deleteAll()

    suspend fun getAll(): List<IdleDrainEntity>

    fun getByDateRange(startDate: Long, endDate: Long): Flow<List<IdleDrainEntity>>

    suspend fun getSince(startTs: Long): List<IdleDrainEntity>

    suspend fun getCount(): Int

    suspend fun getTotalKwh(): Double

    suspend fun getKwhSince(startTs: Long): Double

    suspend fun getKwhBetween(startTs: Long, endTs: Long): Double

    suspend fun getHoursSince(startTs: Long): Double

    suspend fun getTodayDrainKwh(dayStart: Long, dayEnd: Long): Double

    suspend fun getTodayDrainHours(dayStart: Long, dayEnd: Long): Double

    /** The newest idle drain that lost energy; null when none did. */
    fun getLastWorsened(): Flow<IdleDrainEntity?>
}
