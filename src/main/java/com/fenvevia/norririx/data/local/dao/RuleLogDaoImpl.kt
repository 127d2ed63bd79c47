package com.fenvevia.norririx.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `automation_log` table, newest first. */
@Suppress("DEPRECATION")
class RuleLogDaoImpl(private val __db: RoomDatabase) : RuleLogDao {

    private val __insertionAdapterOfRuleLogEntity = object : EntityInsertionAdapter<RuleLogEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `automation_log` (`id`,`rule_id`,`rule_name`,`fired_at`,`trigger`,`actions_json`,`success`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RuleLogEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.ruleId)
            statement.bindString(3, entity.ruleName)
            statement.bindLong(4, entity.firedAt)
            statement.bindString(5, entity.trigger)
            statement.bindString(6, entity.actionsJson)
            statement.bindLong(7, if (entity.success) 1L else 0L)
        }
    }

    private val __preparedStmtOfDeleteOlderThan = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM automation_log WHERE fired_at < ?"
    }

    private fun readLogs(cursor: Cursor): List<RuleLogEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iRule = getColumnIndexOrThrow(cursor, "rule_id")
        val iName = getColumnIndexOrThrow(cursor, "rule_name")
        val iFired = getColumnIndexOrThrow(cursor, "fired_at")
        val iTrigger = getColumnIndexOrThrow(cursor, "trigger")
        val iActions = getColumnIndexOrThrow(cursor, "actions_json")
        val iSuccess = getColumnIndexOrThrow(cursor, "success")
        val result = ArrayList<RuleLogEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                RuleLogEntity(
                    id = cursor.getLong(iId),
                    ruleId = cursor.getLong(iRule),
                    ruleName = cursor.getString(iName),
                    firedAt = cursor.getLong(iFired),
                    trigger = cursor.getString(iTrigger),
                    actionsJson = cursor.getString(iActions),
                    success = cursor.getInt(iSuccess) != 0,
                )
            )
        }
        return result
    }

    private fun observe(statement: RoomSQLiteQuery): Flow<List<RuleLogEntity>> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("automation_log"), object : Callable<List<RuleLogEntity>> {
            override fun call(): List<RuleLogEntity> {
                val cursor = query(__db, statement, false, null)
                try {
                    return readLogs(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })

    override suspend fun deleteOlderThan(timestamp: Long) {
        CoroutinesRoom.execute(__db, true, Callable {
            val stmt = __preparedStmtOfDeleteOlderThan.acquire()
            stmt.bindLong(1, timestamp)
            try {
                __db.beginTransaction()
                try {
                    stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteOlderThan.release(stmt)
            }
        })
    }

    override fun getAll(): Flow<List<RuleLogEntity>> =
        observe(RoomSQLiteQuery.acquire("SELECT * FROM automation_log ORDER BY fired_at DESC", 0))

    override fun getByRule(ruleId: Long): Flow<List<RuleLogEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM automation_log WHERE rule_id = ? ORDER BY fired_at DESC", 1)
        statement.bindLong(1, ruleId)
        return observe(statement)
    }

    override fun getRecent(limit: Int): Flow<List<RuleLogEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM automation_log ORDER BY fired_at DESC LIMIT ?", 1)
        statement.bindLong(1, limit.toLong())
        return observe(statement)
    }

    override suspend fun insert(log: RuleLogEntity): Long = CoroutinesRoom.execute(__db, true, Callable {
        __db.beginTransaction()
        try {
            val id = __insertionAdapterOfRuleLogEntity.insertAndReturnId(log)
            __db.setTransactionSuccessful()
            id
        } finally {
            __db.endTransaction()
        }
    })

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
