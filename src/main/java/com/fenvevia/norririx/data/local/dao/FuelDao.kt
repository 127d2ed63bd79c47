package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.FuelEntity
import kotlinx.coroutines.flow.Flow

/**
 * getByDateRange and getPeriodSummary both take a from and to bound. The Flow queries follow table
 * changes.
 */
@Dao
interface FuelDao {
    suspend fun delete(fuel: FuelEntity)

    fun getAll(): Flow<List<FuelEntity>>

    fun getByDateRange(from: Long, to: Long): Flow<List<FuelEntity>>

    suspend fun getById(id: Long): FuelEntity?

    suspend fun getPeriodSummary(from: Long, to: Long): PeriodSummary?

    suspend fun insert(fuel: FuelEntity): Long

    suspend fun update(fuel: FuelEntity)
}
