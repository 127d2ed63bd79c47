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
import com.fenvevia.norririx.data.local.entity.OdometerSampleEntity
import java.util.concurrent.Callable

/** Room DAO for the `odometer_samples` table, ordered by mileage. */
@Suppress("DEPRECATION")
class OdometerSampleDaoImpl(private val __db: RoomDatabase) : OdometerSampleDao {

    private val __insertionAdapterOfOdometerSampleEntity = object : EntityInsertionAdapter<OdometerSampleEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `odometer_samples` (`id`,`mileage_km`,`total_elec_kwh`,`soc_percent`,`session_id`,`ts`) VALUES (nullif(?, 0),?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: OdometerSampleEntity) {
            statement.bindLong(1, entity.id)
            statement.bindDouble(2, entity.mileageKm)
            entity.totalElecKwh?.let { statement.bindDouble(3, it) } ?: statement.bindNull(3)
            entity.socPercent?.let { statement.bindLong(4, it.toLong()) } ?: statement.bindNull(4)
            entity.sessionId?.let { statement.bindLong(5, it) } ?: statement.bindNull(5)
            statement.bindLong(6, entity.ts)
        }
    }

    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM odometer_samples"
    }

    private val __preparedStmtOfDeleteOldest = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "DELETE FROM odometer_samples WHERE id IN (SELECT id FROM odometer_samples ORDER BY mileage_km ASC, id ASC LIMIT ?)"
    }

    private val __preparedStmtOfTrimBelow = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM odometer_samples WHERE mileage_km < ?"
    }

    private fun readSamples(cursor: Cursor): List<OdometerSampleEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iKm = getColumnIndexOrThrow(cursor, "mileage_km")
        val iKwh = getColumnIndexOrThrow(cursor, "total_elec_kwh")
        val iSoc = getColumnIndexOrThrow(cursor, "soc_percent")
        val iSession = getColumnIndexOrThrow(cursor, "session_id")
        val iTs = getColumnIndexOrThrow(cursor, "ts")
        val result = ArrayList<OdometerSampleEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                OdometerSampleEntity(
                    id = cursor.getLong(iId),
                    mileageKm = cursor.getDouble(iKm),
                    totalElecKwh = if (cursor.isNull(iKwh)) null else cursor.getDouble(iKwh),
                    socPercent = if (cursor.isNull(iSoc)) null else cursor.getInt(iSoc),
                    sessionId = if (cursor.isNull(iSession)) null else cursor.getLong(iSession),
                    ts = cursor.getLong(iTs),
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

    override suspend fun clear() {
        update(__preparedStmtOfClear) {}
    }

    override suspend fun count(): Int =
        queryOnce(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM odometer_samples", 0)) { if (it.moveToFirst()) it.getInt(0) else 0 }

    override suspend fun deleteOldest(count: Int) {
        update(__preparedStmtOfDeleteOldest) { it.bindLong(1, count.toLong()) }
    }

    override suspend fun insert(sample: OdometerSampleEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfOdometerSampleEntity.insert(sample)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun last(): OdometerSampleEntity? =
        queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM odometer_samples ORDER BY mileage_km DESC, id DESC LIMIT 1", 0)) { readSamples(it).firstOrNull() }

    override suspend fun trimBelow(odometerKm: Double) {
        update(__preparedStmtOfTrimBelow) { it.bindDouble(1, odometerKm) }
    }

    override suspend fun windowFrom(odometerKm: Double): List<OdometerSampleEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM odometer_samples WHERE mileage_km >= ? ORDER BY mileage_km ASC, id ASC", 1)
        statement.bindDouble(1, odometerKm)
        return queryOnce(statement) { readSamples(it) }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
