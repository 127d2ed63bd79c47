package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RuleLogDao {
    /**
     * deleteOlderThan takes a timestamp cutoff. getRecent returns at most limit rows.
     */
    suspend fun deleteOlderThan(timestamp: Long)

    fun getAll(): Flow<List<RuleLogEntity>>

    fun getByRule(ruleId: Long): Flow<List<RuleLogEntity>>

    fun getRecent(limit: Int): Flow<List<RuleLogEntity>>

    suspend fun insert(log: RuleLogEntity): Long
}
