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
import com.fenvevia.norririx.data.local.entity.ChargePointEntity
import java.util.concurrent.Callable

/** Room DAO for the `charge_points` table. */
@Suppress("DEPRECATION")
class ChargePointDaoImpl(private val __db: RoomDatabase) : ChargePointDao {

    private val __insertionAdapterOfChargePointEntity = object : EntityInsertionAdapter<ChargePointEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `charge_points` (`id`,`charge_id`,`ts`,`soc`,`power_kw`) VALUES (nullif(?, 0),?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ChargePointEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.chargeId)
            statement.bindLong(3, entity.ts)
            entity.soc?.let { statement.bindLong(4, it.toLong()) } ?: statement.bindNull(4)
            entity.powerKw?.let { statement.bindDouble(5, it) } ?: statement.bindNull(5)
        }
    }

    /**
     * Among the points older than the threshold, keeps the first point of each spacing-wide time
     * bucket of each charge and deletes the rest.
     */
    private val __preparedStmtOfThinOldPoints = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String =
            "DELETE FROM charge_points WHERE ts < ? AND id NOT IN (SELECT MIN(id) FROM charge_points WHERE ts < ? GROUP BY charge_id, ts / ?)"
    }

    private fun readPoints(cursor: Cursor): List<ChargePointEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iCharge = getColumnIndexOrThrow(cursor, "charge_id")
        val iTs = getColumnIndexOrThrow(cursor, "ts")
        val iSoc = getColumnIndexOrThrow(cursor, "soc")
        val iPower = getColumnIndexOrThrow(cursor, "power_kw")
        val result = ArrayList<ChargePointEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                ChargePointEntity(
                    id = cursor.getLong(iId),
                    chargeId = cursor.getLong(iCharge),
                    ts = cursor.getLong(iTs),
                    soc = if (cursor.isNull(iSoc)) null else cursor.getInt(iSoc),
                    powerKw = if (cursor.isNull(iPower)) null else cursor.getDouble(iPower),
                )
            )
        }
        return result
    }

    override suspend fun getByChargeId(chargeId: Long): List<ChargePointEntity> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM charge_points WHERE charge_id = ? ORDER BY ts ASC", 1)
        statement.bindLong(1, chargeId)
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

    override suspend fun getCount(): Int {
        val statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM charge_points", 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    override suspend fun insertAll(points: List<ChargePointEntity>) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfChargePointEntity.insert(points)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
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
