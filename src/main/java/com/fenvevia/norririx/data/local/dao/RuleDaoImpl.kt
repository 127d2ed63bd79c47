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
import com.fenvevia.norririx.data.local.entity.RuleEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `automation_rules` table. */
@Suppress("DEPRECATION")
class RuleDaoImpl(private val __db: RoomDatabase) : RuleDao {

    private val __insertionAdapterOfRuleEntity = object : EntityInsertionAdapter<RuleEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `automation_rules` (`id`,`name`,`enabled`,`trigger_logic`,`triggers`,`actions`,`cooldown_seconds`,`require_park`,`confirm_before_execute`,`fire_once_per_trip`,`play_sound`,`trigger_count`,`last_triggered`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RuleEntity) {
            bindRule(statement, entity)
        }
    }

    private val __deletionAdapterOfRuleEntity = object : EntityDeletionOrUpdateAdapter<RuleEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `automation_rules` WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: RuleEntity) {
            statement.bindLong(1, entity.id)
        }
    }

    private val __updateAdapterOfRuleEntity = object : EntityDeletionOrUpdateAdapter<RuleEntity>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `automation_rules` SET `id` = ?,`name` = ?,`enabled` = ?,`trigger_logic` = ?,`triggers` = ?,`actions` = ?,`cooldown_seconds` = ?,`require_park` = ?,`confirm_before_execute` = ?,`fire_once_per_trip` = ?,`play_sound` = ?,`trigger_count` = ?,`last_triggered` = ?,`created_at` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: RuleEntity) {
            bindRule(statement, entity)
            statement.bindLong(15, entity.id)
        }
    }

    private val __preparedStmtOfSetEnabled = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "UPDATE automation_rules SET enabled = ? WHERE id = ?"
    }

    private fun bindRule(statement: SupportSQLiteStatement, entity: RuleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindLong(3, if (entity.enabled) 1L else 0L)
        statement.bindString(4, entity.triggerLogic)
        statement.bindString(5, entity.triggers)
        statement.bindString(6, entity.actions)
        statement.bindLong(7, entity.cooldownSeconds.toLong())
        statement.bindLong(8, if (entity.requirePark) 1L else 0L)
        statement.bindLong(9, if (entity.confirmBeforeExecute) 1L else 0L)
        statement.bindLong(10, if (entity.fireOncePerTrip) 1L else 0L)
        statement.bindLong(11, if (entity.playSound) 1L else 0L)
        statement.bindLong(12, entity.triggerCount.toLong())
        entity.lastTriggered?.let { statement.bindLong(13, it) } ?: statement.bindNull(13)
        statement.bindLong(14, entity.createdAt)
    }

    private fun readRules(cursor: Cursor): List<RuleEntity> {
        val iId = getColumnIndexOrThrow(cursor, "id")
        val iName = getColumnIndexOrThrow(cursor, "name")
        val iEnabled = getColumnIndexOrThrow(cursor, "enabled")
        val iLogic = getColumnIndexOrThrow(cursor, "trigger_logic")
        val iTriggers = getColumnIndexOrThrow(cursor, "triggers")
        val iActions = getColumnIndexOrThrow(cursor, "actions")
        val iCooldown = getColumnIndexOrThrow(cursor, "cooldown_seconds")
        val iPark = getColumnIndexOrThrow(cursor, "require_park")
        val iConfirm = getColumnIndexOrThrow(cursor, "confirm_before_execute")
        val iOnce = getColumnIndexOrThrow(cursor, "fire_once_per_trip")
        val iSound = getColumnIndexOrThrow(cursor, "play_sound")
        val iCount = getColumnIndexOrThrow(cursor, "trigger_count")
        val iLast = getColumnIndexOrThrow(cursor, "last_triggered")
        val iCreated = getColumnIndexOrThrow(cursor, "created_at")
        val result = ArrayList<RuleEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                RuleEntity(
                    id = cursor.getLong(iId),
                    name = cursor.getString(iName),
                    enabled = cursor.getInt(iEnabled) != 0,
                    triggerLogic = cursor.getString(iLogic),
                    triggers = cursor.getString(iTriggers),
                    actions = cursor.getString(iActions),
                    cooldownSeconds = cursor.getInt(iCooldown),
                    requirePark = cursor.getInt(iPark) != 0,
                    confirmBeforeExecute = cursor.getInt(iConfirm) != 0,
                    fireOncePerTrip = cursor.getInt(iOnce) != 0,
                    playSound = cursor.getInt(iSound) != 0,
                    triggerCount = cursor.getInt(iCount),
                    lastTriggered = if (cursor.isNull(iLast)) null else cursor.getLong(iLast),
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

    override fun getAll(): Flow<List<RuleEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM automation_rules ORDER BY created_at ASC", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("automation_rules"), object : Callable<List<RuleEntity>> {
            override fun call(): List<RuleEntity> {
                val cursor = query(__db, statement, false, null)
                try {
                    return readRules(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    override suspend fun getAllList(): List<RuleEntity> =
        queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM automation_rules ORDER BY created_at ASC", 0)) { readRules(it) }

    override suspend fun getById(id: Long): RuleEntity? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM automation_rules WHERE id = ?", 1)
        statement.bindLong(1, id)
        return queryOnce(statement) { readRules(it).firstOrNull() }
    }

    override suspend fun insert(rule: RuleEntity): Long = write { __insertionAdapterOfRuleEntity.insertAndReturnId(rule) }

    override suspend fun update(rule: RuleEntity) {
        write { __updateAdapterOfRuleEntity.handle(rule) }
    }

    override suspend fun delete(rule: RuleEntity) {
        write { __deletionAdapterOfRuleEntity.handle(rule) }
    }

    override suspend fun setEnabled(id: Long, enabled: Boolean) {
        CoroutinesRoom.execute(__db, true, Callable {
            val stmt = __preparedStmtOfSetEnabled.acquire()
            stmt.bindLong(1, if (enabled) 1L else 0L)
            stmt.bindLong(2, id)
            try {
                __db.beginTransaction()
                try {
                    stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfSetEnabled.release(stmt)
            }
        })
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
