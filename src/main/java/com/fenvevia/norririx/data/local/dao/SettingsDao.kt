package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.SettingEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingsDao {
    suspend fun get(key: String): String?

    fun getAll(): Flow<List<SettingEntity>>

    /**
     * observe follows the single setting under key. get reads it once.
     */
    fun observe(key: String): Flow<String?>

    suspend fun set(setting: SettingEntity)

    suspend fun setAll(settings: List<SettingEntity>)
}
