package com.fenvevia.norririx.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `charges` table. */
@Suppress("DEPRECATION")
class ChargeDaoImpl(private val __db: RoomDatabase) : ChargeDao {

    private val __insertionAdapterOfChargeEntity = object : EntityInsertionAdapter<ChargeEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `charges` (`id`,`start_ts`,`end_ts`,`soc_start`,`soc_end`,`kwh_charged`,`kwh_from_soc`,`type`,`cost`,`status`,`source`,`cell_voltage_max`,`cell_voltage_min`,`voltage_12v`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ChargeEntity) {
            bindCharge(statement, entity)
        }
    }

    private val __deletionAdapterOfChargeEntity = object : EntityDeletionOrUpdateAdapter<ChargeEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `charges` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ChargeEntity) {
            statement.bindLong(1, entity.id)
        }
    }

    private val __updateAdapterOfChargeEntity = object : EntityDeletionOrUpdateAdapter<ChargeEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `charges` SET `id` = ?,`start_ts` = ?,`end_ts` = ?,`soc_start` = ?,`soc_end` = ?,`kwh_charged` = ?,`kwh_from_soc` = ?,`type` = ?,`cost` = ?,`status` = ?,`source` = ?,`cell_voltage_max` = ?,`cell_voltage_min` = ?,`voltage_12v` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ChargeEntity) {
            bindCharge(statement, entity)
            statement.bindLong(15, entity.id)
        }
    }

    /** A finished session that gained neither energy nor SoC. */
    private val __preparedStmtOfDeleteEmpty = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "DELETE FROM charges WHERE end_ts IS NOT NULL AND (kwh_charged IS NULL OR kwh_charged <= 0) AND (soc_start IS NULL OR soc_end IS NULL OR soc_end <= soc_start)"
    }

    /** An autoservice row that never saw a session: no energy and no SoC rise. */
    private val __preparedStmtOfDeletePhantomAutoserviceRows = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "DELETE FROM charges WHERE source = ? AND (kwh_charged IS NULL OR kwh_charged <= 0) AND (soc_start IS NULL OR soc_end IS NULL OR soc_end <= soc_start)"
    }

    private fun bindCharge(statement: SupportSQLiteStatement, entity: ChargeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.startTs)
        entity.endTs?.let { statement.bindLong(3, it) } ?: statement.bindNull(3)
        entity.socStart?.let { statement.bindLong(4, it.toLong()) } ?: statement.bindNull(4)
        entity.socEnd?.let { statement.bindLong(5, it.toLong()) } ?: statement.bindNull(5)
        entity.kwhCharged?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
        entity.kwhFromSoc?.let { statement.bindDouble(7, it) } ?: statement.bindNull(7)
        entity.type?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
        entity.cost?.let { statement.bindDouble(9, it) } ?: statement.bindNull(9)
        statement.bindString(10, entity.status)
        statement.bindString(11, entity.source)
        entity.cellVoltageMax?.let { statement.bindDouble(12, it) } ?: statement.bindNull(12)
        entity.cellVoltageMin?.let { statement.bindDouble(13, it) } ?: statement.bindNull(13)
        entity.voltage12v?.let { statement.bindDouble(14, it) } ?: statement.bindNull(14)
    }

    private fun readCharges(cursor: Cursor): List<ChargeEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iStart = getColumnIndexOrThrow(cursor, "start_ts")
        val iEnd = getColumnIndexOrThrow(cursor, "end_ts")
        val iSocStart = getColumnIndexOrThrow(cursor, "soc_start")
        val iSocEnd = getColumnIndexOrThrow(cursor, "soc_end")
        val iKwh = getColumnIndexOrThrow(cursor, "kwh_charged")
        val iKwhSoc = getColumnIndexOrThrow(cursor, "kwh_from_soc")
        val iType = getColumnIndexOrThrow(cursor, "type")
        val iCost = getColumnIndexOrThrow(cursor, "cost")
        val iStatus = getColumnIndexOrThrow(cursor, "status")
        val iSource = getColumnIndexOrThrow(cursor, "source")
        val iCellMax = getColumnIndexOrThrow(cursor, "cell_voltage_max")
        val iCellMin = getColumnIndexOrThrow(cursor, "cell_voltage_min")
        val iV12 = getColumnIndexOrThrow(cursor, "voltage_12v")
        val result = ArrayList<ChargeEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                ChargeEntity(
                    id = cursor.getLong(iId),
                    startTs = cursor.getLong(iStart),
                    endTs = if (cursor.isNull(iEnd)) null else cursor.getLong(iEnd),
                    socStart = if (cursor.isNull(iSocStart)) null else cursor.getInt(iSocStart),
                    socEnd = if (cursor.isNull(iSocEnd)) null else cursor.getInt(iSocEnd),
                    kwhCharged = if (cursor.isNull(iKwh)) null else cursor.getDouble(iKwh),
                    kwhFromSoc = if (cursor.isNull(iKwhSoc)) null else cursor.getDouble(iKwhSoc),
                    type = if (cursor.isNull(iType)) null else cursor.getString(iType),
                    cost = if (cursor.isNull(iCost)) null else cursor.getDouble(iCost),
                    status = cursor.getString(iStatus),
                    source = cursor.getString(iSource),
                    cellVoltageMax = if (cursor.isNull(iCellMax)) null else cursor.getDouble(iCellMax),
                    cellVoltageMin = if (cursor.isNull(iCellMin)) null else cursor.getDouble(iCellMin),
                    voltage12v = if (cursor.isNull(iV12)) null else cursor.getDouble(iV12),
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

    private fun <R> observe(statement: RoomSQLiteQuery, read: (Cursor) -> R): Flow<R> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("charges"), object : Callable<R> {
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

    override suspend fun insert(charge: ChargeEntity): Long =
        write { __insertionAdapterOfChargeEntity.insertAndReturnId(charge) }

    override suspend fun update(charge: ChargeEntity) {
        write { __updateAdapterOfChargeEntity.handle(charge) }
    }

    override suspend fun delete(charge: ChargeEntity) {
        write { __deletionAdapterOfChargeEntity.handle(charge) }
    }

    override fun getAll(): Flow<List<ChargeEntity>> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM charges ORDER BY start_ts DESC", 0)) { readCharges(it) }

    override fun getByDateRange(start: Long, end: Long): Flow<List<ChargeEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM charges WHERE start_ts >= ? AND start_ts <= ? ORDER BY start_ts DESC", 2)
        statement.bindLong(1, start)
        statement.bindLong(2, end)
        return observe(statement) { readCharges(it) }
    }

    override suspend fun getAllAutoserviceCharges(): List<ChargeEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM charges WHERE source = ? ORDER BY start_ts DESC", 1)
        statement.bindString(1, SOURCE_AUTOSERVICE)
        return queryOnce(statement) { readCharges(it) }
    }

    override suspend fun getCompletedSince(sinceTs: Long): List<ChargeEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM charges WHERE status = ? AND start_ts >= ? ORDER BY start_ts DESC", 2)
        statement.bindString(1, STATUS_COMPLETED)
        statement.bindLong(2, sinceTs)
        return queryOnce(statement) { readCharges(it) }
    }

    override suspend fun getRecentWithBatteryData(limit: Int): List<ChargeEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM charges WHERE cell_voltage_max IS NOT NULL OR cell_voltage_min IS NOT NULL OR voltage_12v IS NOT NULL ORDER BY start_ts DESC LIMIT ?", 1)
        statement.bindLong(1, limit.toLong())
        return queryOnce(statement) { readCharges(it) }
    }

    override suspend fun hasLegacyCharges(): Boolean {
        val statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM charges WHERE source = ?)", 1)
        statement.bindString(1, SOURCE_LEGACY)
        return queryOnce(statement) { it.moveToFirst() && it.getInt(0) != 0 }
    }

    override suspend fun deleteEmpty(): Int = CoroutinesRoom.execute(__db, true, Callable {
        val stmt = __preparedStmtOfDeleteEmpty.acquire()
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
            __preparedStmtOfDeleteEmpty.release(stmt)
        }
    })

    override suspend fun deletePhantomAutoserviceRows(): Int = CoroutinesRoom.execute(__db, true, Callable {
        val stmt = __preparedStmtOfDeletePhantomAutoserviceRows.acquire()
        stmt.bindString(1, SOURCE_AUTOSERVICE)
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
            __preparedStmtOfDeletePhantomAutoserviceRows.release(stmt)
        }
    })

    companion object {
        const val SOURCE_AUTOSERVICE = "autoservice"
        const val SOURCE_LEGACY = "legacy"
        const val STATUS_COMPLETED = "COMPLETED"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
