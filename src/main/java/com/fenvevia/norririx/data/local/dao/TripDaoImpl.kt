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
import com.fenvevia.norririx.data.local.entity.TripEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `trips` table. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class TripDaoImpl(private val __db: RoomDatabase) : TripDao {

    private val __insertionAdapterOfTripEntity = object : EntityInsertionAdapter<TripEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `trips` (`id`,`start_ts`,`end_ts`,`distance_km`,`kwh_consumed`,`kwh_per_100km`,`soc_start`,`soc_end`,`cost`,`avg_speed_kmh`,`exterior_temp`,`is_complete`,`closed_by`,`byd_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: TripEntity) {
            bindTrip(statement, entity)
        }
    }

    private val __deletionAdapterOfTripEntity = object : EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `trips` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: TripEntity) {
            statement.bindLong(1, entity.id)
        }
    }

    private val __updateAdapterOfTripEntity = object : EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `trips` SET `id` = ?,`start_ts` = ?,`end_ts` = ?,`distance_km` = ?,`kwh_consumed` = ?,`kwh_per_100km` = ?,`soc_start` = ?,`soc_end` = ?,`cost` = ?,`avg_speed_kmh` = ?,`exterior_temp` = ?,`is_complete` = ?,`closed_by` = ?,`byd_id` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: TripEntity) {
            bindTrip(statement, entity)
            statement.bindLong(15, entity.id)
        }
    }

    private fun bindTrip(statement: SupportSQLiteStatement, entity: TripEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.startTs)
        entity.endTs?.let { statement.bindLong(3, it) } ?: statement.bindNull(3)
        entity.distanceKm?.let { statement.bindDouble(4, it) } ?: statement.bindNull(4)
        entity.kwhConsumed?.let { statement.bindDouble(5, it) } ?: statement.bindNull(5)
        entity.kwhPer100km?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
        entity.socStart?.let { statement.bindLong(7, it.toLong()) } ?: statement.bindNull(7)
        entity.socEnd?.let { statement.bindLong(8, it.toLong()) } ?: statement.bindNull(8)
        entity.cost?.let { statement.bindDouble(9, it) } ?: statement.bindNull(9)
        entity.avgSpeedKmh?.let { statement.bindDouble(10, it) } ?: statement.bindNull(10)
        entity.exteriorTemp?.let { statement.bindLong(11, it.toLong()) } ?: statement.bindNull(11)
        statement.bindLong(12, if (entity.isComplete) 1L else 0L)
        entity.closedBy?.let { statement.bindString(13, it) } ?: statement.bindNull(13)
        entity.bydId?.let { statement.bindLong(14, it) } ?: statement.bindNull(14)
    }

    /** Maps every row of a `SELECT *` on trips; columns are found by name. */
    private fun readTrips(cursor: Cursor): List<TripEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iStart = getColumnIndexOrThrow(cursor, "start_ts")
        val iEnd = getColumnIndexOrThrow(cursor, "end_ts")
        val iDist = getColumnIndexOrThrow(cursor, "distance_km")
        val iKwh = getColumnIndexOrThrow(cursor, "kwh_consumed")
        val iPer100 = getColumnIndexOrThrow(cursor, "kwh_per_100km")
        val iSocStart = getColumnIndexOrThrow(cursor, "soc_start")
        val iSocEnd = getColumnIndexOrThrow(cursor, "soc_end")
        val iCost = getColumnIndexOrThrow(cursor, "cost")
        val iSpeed = getColumnIndexOrThrow(cursor, "avg_speed_kmh")
        val iTemp = getColumnIndexOrThrow(cursor, "exterior_temp")
        val iComplete = getColumnIndexOrThrow(cursor, "is_complete")
        val iClosedBy = getColumnIndexOrThrow(cursor, "closed_by")
        val iBydId = getColumnIndexOrThrow(cursor, "byd_id")
        val result = ArrayList<TripEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                TripEntity(
                    id = cursor.getLong(iId),
                    startTs = cursor.getLong(iStart),
                    endTs = if (cursor.isNull(iEnd)) null else cursor.getLong(iEnd),
                    distanceKm = if (cursor.isNull(iDist)) null else cursor.getDouble(iDist),
                    kwhConsumed = if (cursor.isNull(iKwh)) null else cursor.getDouble(iKwh),
                    kwhPer100km = if (cursor.isNull(iPer100)) null else cursor.getDouble(iPer100),
                    socStart = if (cursor.isNull(iSocStart)) null else cursor.getInt(iSocStart),
                    socEnd = if (cursor.isNull(iSocEnd)) null else cursor.getInt(iSocEnd),
                    cost = if (cursor.isNull(iCost)) null else cursor.getDouble(iCost),
                    avgSpeedKmh = if (cursor.isNull(iSpeed)) null else cursor.getDouble(iSpeed),
                    exteriorTemp = if (cursor.isNull(iTemp)) null else cursor.getInt(iTemp),
                    isComplete = cursor.getInt(iComplete) != 0,
                    closedBy = if (cursor.isNull(iClosedBy)) null else cursor.getString(iClosedBy),
                    bydId = if (cursor.isNull(iBydId)) null else cursor.getLong(iBydId),
                )
            )
        }
        return result
    }

    /** Runs a one-shot query; the statement is released with the cursor. */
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

    /** A query that re-runs whenever `trips` changes; the statement lives as long as the flow. */
    private fun <R> observe(statement: RoomSQLiteQuery, read: (Cursor) -> R): Flow<R> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("trips"), object : Callable<R> {
            override fun call(): R {
                val cursor = query(__db, statement, false, null)
                try {
                    return read(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })

    override suspend fun insert(trip: TripEntity): Long = CoroutinesRoom.execute(__db, true, Callable {
        __db.beginTransaction()
        try {
            val id = __insertionAdapterOfTripEntity.insertAndReturnId(trip)
            __db.setTransactionSuccessful()
            id
        } finally {
            __db.endTransaction()
        }
    })

    override suspend fun update(trip: TripEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __updateAdapterOfTripEntity.handle(trip)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun delete(trip: TripEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __deletionAdapterOfTripEntity.handle(trip)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun getById(id: Long): TripEntity? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM trips WHERE id = ?", 1)
        statement.bindLong(1, id)
        return queryOnce(statement) { readTrips(it).firstOrNull() }
    }

    override suspend fun isDuplicate(startTs: Long, distanceKm: Double?): Boolean {
        val statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM trips WHERE start_ts = ? AND distance_km IS ?)", 2)
        statement.bindLong(1, startTs)
        if (distanceKm == null) statement.bindNull(2) else statement.bindDouble(2, distanceKm)
        return queryOnce(statement) { it.moveToFirst() && it.getInt(0) != 0 }
    }

    override suspend fun getRecentForEma(limit: Int): List<TripEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM trips ORDER BY start_ts DESC LIMIT ?", 1)
        statement.bindLong(1, limit.toLong())
        return queryOnce(statement) { readTrips(it) }
    }

    override suspend fun getRecentForEmaFiltered(minDistanceKm: Double, limit: Int): List<TripEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM trips WHERE distance_km >= ? ORDER BY start_ts DESC LIMIT ?", 2)
        statement.bindDouble(1, minDistanceKm)
        statement.bindLong(2, limit.toLong())
        return queryOnce(statement) { readTrips(it) }
    }

    override fun getAll(): Flow<List<TripEntity>> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM trips ORDER BY start_ts DESC", 0)) { readTrips(it) }

    override suspend fun getAllSnapshot(): List<TripEntity> =
        queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM trips ORDER BY start_ts DESC", 0)) { readTrips(it) }

    override fun getLastTrip(): Flow<TripEntity?> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM trips ORDER BY start_ts DESC LIMIT 1", 0)) { readTrips(it).firstOrNull() }

    override fun getLastCompletedTrip(): Flow<TripEntity?> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM trips WHERE is_complete = 1 ORDER BY start_ts DESC LIMIT 1", 0)) { readTrips(it).firstOrNull() }

    override fun getLiveTrip(): Flow<TripEntity?> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM trips WHERE is_complete = 0 ORDER BY start_ts DESC LIMIT 1", 0)) { readTrips(it).firstOrNull() }

    override fun getRecent(limit: Int): Flow<List<TripEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM trips ORDER BY start_ts DESC LIMIT ?", 1)
        statement.bindLong(1, limit.toLong())
        return observe(statement) { readTrips(it) }
    }

    override suspend fun getCount(): Int =
        queryOnce(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM trips", 0)) { if (it.moveToFirst()) it.getInt(0) else 0 }

    override suspend fun countSince(sinceTs: Long): Int {
        val statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM trips WHERE start_ts >= ?", 1)
        statement.bindLong(1, sinceTs)
        return queryOnce(statement) { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
