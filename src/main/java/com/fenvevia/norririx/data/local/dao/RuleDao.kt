package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.flow.Flow

/** Automation rules, oldest first. */
@Dao
interface RuleDao {
    fun getAll(): Flow<List<RuleEntity>>

    suspend fun getAllList(): List<RuleEntity>

    suspend fun getById(id: Long): RuleEntity?

    suspend fun insert(rule: RuleEntity): Long

    suspend fun update(rule: RuleEntity)

    suspend fun delete(rule: RuleEntity)

    suspend fun setEnabled(id: Long, enabled: Boolean)
}
