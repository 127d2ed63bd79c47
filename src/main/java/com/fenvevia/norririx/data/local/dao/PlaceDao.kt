package com.fenvevia.norririx.data.local.dao

import androidx.room.Dao
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaceDao {
    suspend fun delete(place: PlaceEntity)

    fun getAll(): Flow<List<PlaceEntity>>

    /**
     * getAllSnapshot reads the places once. The getAll Flow keeps emitting as places change.
     */
    suspend fun getAllSnapshot(): List<PlaceEntity>

    suspend fun getById(id: Long): PlaceEntity?

    suspend fun getCount(): Int

    suspend fun insert(place: PlaceEntity): Long

    suspend fun update(place: PlaceEntity)
}
