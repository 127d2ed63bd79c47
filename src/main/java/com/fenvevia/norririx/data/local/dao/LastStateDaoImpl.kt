package com.fenvevia.norririx.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.LastStateEntity
import java.util.concurrent.Callable

/** Room DAO for the single-row `last_state` table (id 1). */
@Suppress("DEPRECATION")
class LastStateDaoImpl(private val __db: RoomDatabase) : LastStateDao {

    private val __insertionAdapterOfLastStateEntity = object : EntityInsertionAdapter<LastStateEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `last_state` (`id`,`ts`,`soc`,`mileage`,`total_elec`,`power_state`,`trip_start_ts`,`open_trip_id`,`trip_start_soc`,`trip_start_mileage`,`trip_start_total_elec`,`trip_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: LastStateEntity) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.ts)
            entity.soc?.let { statement.bindLong(3, it.toLong()) } ?: statement.bindNull(3)
            entity.mileage?.let { statement.bindDouble(4, it) } ?: statement.bindNull(4)
            entity.totalElec?.let { statement.bindDouble(5, it) } ?: statement.bindNull(5)
            entity.powerState?.let { statement.bindLong(6, it.toLong()) } ?: statement.bindNull(6)
            entity.tripStartTs?.let { statement.bindLong(7, it) } ?: statement.bindNull(7)
            entity.openTripId?.let { statement.bindLong(8, it) } ?: statement.bindNull(8)
            entity.tripStartSoc?.let { statement.bindLong(9, it.toLong()) } ?: statement.bindNull(9)
            entity.tripStartMileage?.let { statement.bindDouble(10, it) } ?: statement.bindNull(10)
            entity.tripStartTotalElec?.let { statement.bindDouble(11, it) } ?: statement.bindNull(11)
            statement.bindLong(12, entity.tripCount.toLong())
        }
    }

    private val __preparedStmtOfClearOpenTrip = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "UPDATE last_state SET trip_start_ts = NULL, open_trip_id = NULL, trip_start_soc = NULL, trip_start_mileage = NULL, trip_start_total_elec = NULL WHERE id = 1"
    }

    /** Claims row 1 for a new trip only while no trip is open there; the trip id is its start time. */
    private val __preparedStmtOfOpenTrip = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "UPDATE last_state SET trip_start_ts = ?, open_trip_id = ?, trip_start_mileage = ?, trip_start_soc = ?, trip_start_total_elec = ?, ts = ? WHERE id = 1 AND open_trip_id IS NULL"
    }

    private suspend fun update(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit): Int =
        CoroutinesRoom.execute(__db, true, Callable {
            val stmt = shared.acquire()
            bind(stmt)
            try {
                __db.beginTransaction()
                try {
                    val changed = stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                    changed
                } finally {
                    __db.endTransaction()
                }
            } finally {
                shared.release(stmt)
            }
        })

    override suspend fun clearOpenTrip() {
        update(__preparedStmtOfClearOpenTrip) {}
    }

    override suspend fun getCurrent(): LastStateEntity? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM last_state WHERE id = 1", 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                val iId = getColumnIndexOrThrow(cursor, "id")
                val iTs = getColumnIndexOrThrow(cursor, "ts")
                val iSoc = getColumnIndexOrThrow(cursor, "soc")
                val iMileage = getColumnIndexOrThrow(cursor, "mileage")
                val iTotalElec = getColumnIndexOrThrow(cursor, "total_elec")
                val iPower = getColumnIndexOrThrow(cursor, "power_state")
                val iTripStart = getColumnIndexOrThrow(cursor, "trip_start_ts")
                val iOpenId = getColumnIndexOrThrow(cursor, "open_trip_id")
                val iStartSoc = getColumnIndexOrThrow(cursor, "trip_start_soc")
                val iStartMileage = getColumnIndexOrThrow(cursor, "trip_start_mileage")
                val iStartElec = getColumnIndexOrThrow(cursor, "trip_start_total_elec")
                val iCount = getColumnIndexOrThrow(cursor, "trip_count")
                if (!cursor.moveToFirst()) return@Callable null
                LastStateEntity(
                    id = cursor.getInt(iId),
                    ts = cursor.getLong(iTs),
                    soc = if (cursor.isNull(iSoc)) null else cursor.getInt(iSoc),
                    mileage = if (cursor.isNull(iMileage)) null else cursor.getDouble(iMileage),
                    totalElec = if (cursor.isNull(iTotalElec)) null else cursor.getDouble(iTotalElec),
                    powerState = if (cursor.isNull(iPower)) null else cursor.getInt(iPower),
                    tripStartTs = if (cursor.isNull(iTripStart)) null else cursor.getLong(iTripStart),
                    openTripId = if (cursor.isNull(iOpenId)) null else cursor.getLong(iOpenId),
                    tripStartSoc = if (cursor.isNull(iStartSoc)) null else cursor.getInt(iStartSoc),
                    tripStartMileage = if (cursor.isNull(iStartMileage)) null else cursor.getDouble(iStartMileage),
                    tripStartTotalElec = if (cursor.isNull(iStartElec)) null else cursor.getDouble(iStartElec),
                    tripCount = cursor.getInt(iCount),
                )
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    override suspend fun openTrip(startTs: Long, startMileage: Double?, startSoc: Int?, startTotalElec: Double?, ts: Long): Int =
        update(__preparedStmtOfOpenTrip) { stmt ->
            stmt.bindLong(1, startTs)
            stmt.bindLong(2, startTs)
            startMileage?.let { stmt.bindDouble(3, it) } ?: stmt.bindNull(3)
            startSoc?.let { stmt.bindLong(4, it.toLong()) } ?: stmt.bindNull(4)
            startTotalElec?.let { stmt.bindDouble(5, it) } ?: stmt.bindNull(5)
            stmt.bindLong(6, ts)
        }

    override suspend fun upsert(state: LastStateEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfLastStateEntity.insert(state)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
