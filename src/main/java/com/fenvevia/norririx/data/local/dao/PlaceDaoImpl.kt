package com.fenvevia.norririx.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `places` table, by name. */
@Suppress("DEPRECATION")
class PlaceDaoImpl(private val __db: RoomDatabase) : PlaceDao {

    private val __insertionAdapterOfPlaceEntity = object : EntityInsertionAdapter<PlaceEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `places` (`id`,`name`,`lat`,`lon`,`radius_m`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: PlaceEntity) {
            bindPlace(statement, entity)
        }
    }

    private val __deletionAdapterOfPlaceEntity = object : EntityDeletionOrUpdateAdapter<PlaceEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `places` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PlaceEntity) {
            statement.bindLong(1, entity.id)
        }
    }

    private val __updateAdapterOfPlaceEntity = object : EntityDeletionOrUpdateAdapter<PlaceEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `places` SET `id` = ?,`name` = ?,`lat` = ?,`lon` = ?,`radius_m` = ?,`created_at` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PlaceEntity) {
            bindPlace(statement, entity)
            statement.bindLong(7, entity.id)
        }
    }

    private fun bindPlace(statement: SupportSQLiteStatement, entity: PlaceEntity) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindDouble(3, entity.lat)
        statement.bindDouble(4, entity.lon)
        statement.bindDouble(5, entity.radiusM)
        statement.bindLong(6, entity.createdAt)
    }

    private fun readPlaces(cursor: Cursor): List<PlaceEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iName = getColumnIndexOrThrow(cursor, "name")
        val iLat = getColumnIndexOrThrow(cursor, "lat")
        val iLon = getColumnIndexOrThrow(cursor, "lon")
        val iRadius = getColumnIndexOrThrow(cursor, "radius_m")
        val iCreated = getColumnIndexOrThrow(cursor, "created_at")
        val result = ArrayList<PlaceEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                PlaceEntity(
                    id = cursor.getLong(iId),
                    name = cursor.getString(iName),
                    lat = cursor.getDouble(iLat),
                    lon = cursor.getDouble(iLon),
                    radiusM = cursor.getDouble(iRadius),
                    createdAt = cursor.getLong(iCreated),
                )
            )
        }
        return result
    }

    private suspend fun <R> queryOnce(statement: RoomSQLiteQuery, read: (Cursor) -> R): R =
        CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                read(cursor)
            } finally {
                cursor.close()
                statement.release()
            }
        })

    private suspend fun <T> write(block: () -> T): T = CoroutinesRoom.execute(__db, true, Callable {
        __db.beginTransaction()
        try {
            val result = block()
            __db.setTransactionSuccessful()
            result
        } finally {
            __db.endTransaction()
        }
    })

    override suspend fun delete(place: PlaceEntity) {
        write { __deletionAdapterOfPlaceEntity.handle(place) }
    }

    override fun getAll(): Flow<List<PlaceEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM places ORDER BY name ASC", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("places"), object : Callable<List<PlaceEntity>> {
            override fun call(): List<PlaceEntity> {
                val cursor = query(__db, statement, false, null)
                try {
                    return readPlaces(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    override suspend fun getAllSnapshot(): List<PlaceEntity> =
        queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM places ORDER BY name ASC", 0)) { readPlaces(it) }

    override suspend fun getById(id: Long): PlaceEntity? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM places WHERE id = ?", 1)
        statement.bindLong(1, id)
        return queryOnce(statement) { readPlaces(it).firstOrNull() }
    }

    override suspend fun getCount(): Int =
        queryOnce(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM places", 0)) { if (it.moveToFirst()) it.getInt(0) else 0 }

    override suspend fun insert(place: PlaceEntity): Long = write { __insertionAdapterOfPlaceEntity.insertAndReturnId(place) }

    override suspend fun update(place: PlaceEntity) {
        write { __updateAdapterOfPlaceEntity.handle(place) }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
