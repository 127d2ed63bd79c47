package com.fenvevia.norririx.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import java.util.concurrent.Callable

/** Room DAO for the `trip_points` table. */
@Suppress("DEPRECATION")
class TripPointDaoImpl(private val __db: RoomDatabase) : TripPointDao {

    private val __insertionAdapterOfTripPointEntity = object : EntityInsertionAdapter<TripPointEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `trip_points` (`id`,`trip_id`,`ts`,`lat`,`lon`,`speed_kmh`) VALUES (nullif(?, 0),?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: TripPointEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.tripId)
            statement.bindLong(3, entity.ts)
            statement.bindDouble(4, entity.lat)
            statement.bindDouble(5, entity.lon)
            entity.speedKmh?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
        }
    }

    private val __preparedStmtOfDeleteByTripId = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM trip_points WHERE trip_id = ?"
    }

    /**
     * Among the points older than the threshold, keeps the first point of each spacing-wide time
     * bucket of each trip and deletes the rest.
     */
    private val __preparedStmtOfThinOldPoints = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "DELETE FROM trip_points WHERE ts < ? AND id NOT IN (SELECT MIN(id) FROM trip_points WHERE ts < ? GROUP BY trip_id, ts / ?)"
    }

    private fun readPoints(cursor: Cursor): List<TripPointEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iTrip = getColumnIndexOrThrow(cursor, "trip_id")
        val iTs = getColumnIndexOrThrow(cursor, "ts")
        val iLat = getColumnIndexOrThrow(cursor, "lat")
        val iLon = getColumnIndexOrThrow(cursor, "lon")
        val iSpeed = getColumnIndexOrThrow(cursor, "speed_kmh")
        val result = ArrayList<TripPointEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                TripPointEntity(
                    id = cursor.getLong(iId),
                    tripId = cursor.getLong(iTrip),
                    ts = cursor.getLong(iTs),
                    lat = cursor.getDouble(iLat),
                    lon = cursor.getDouble(iLon),
                    speedKmh = if (cursor.isNull(iSpeed)) null else cursor.getDouble(iSpeed),
                )
            )
        }
        return result
    }

    override suspend fun getByTripId(tripId: Long): List<TripPointEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM trip_points WHERE trip_id = ? ORDER BY ts ASC", 1)
        statement.bindLong(1, tripId)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                readPoints(cursor)
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    override suspend fun insertAll(points: List<TripPointEntity>) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfTripPointEntity.insert(points)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun deleteByTripId(tripId: Long) {
        CoroutinesRoom.execute(__db, true, Callable {
            val stmt = __preparedStmtOfDeleteByTripId.acquire()
            stmt.bindLong(1, tripId)
            try {
                __db.beginTransaction()
                try {
                    stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteByTripId.release(stmt)
            }
        })
    }

    override suspend fun thinOldPoints(threshold: Long, spacing: Long): Int =
        CoroutinesRoom.execute(__db, true, Callable {
            val stmt = __preparedStmtOfThinOldPoints.acquire()
            stmt.bindLong(1, threshold)
            stmt.bindLong(2, threshold)
            stmt.bindLong(3, spacing)
            try {
                __db.beginTransaction()
                try {
                    val removed = stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                    removed
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfThinOldPoints.release(stmt)
            }
        })

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
