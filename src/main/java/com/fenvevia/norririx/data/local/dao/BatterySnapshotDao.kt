package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import kotlinx.coroutines.flow.Flow

/**
 * The Flow queries emit again when battery_snapshots changes. getLast yields null when the table
 * is empty.
 */
@Dao
interface BatterySnapshotDao {
    fun getAll(): Flow<List<BatterySnapshotEntity>>

    suspend fun getCount(): Int

    suspend fun getLast(): BatterySnapshotEntity?

    fun getRecent(limit: Int): Flow<List<BatterySnapshotEntity>>

    suspend fun insert(snapshot: BatterySnapshotEntity)
}
