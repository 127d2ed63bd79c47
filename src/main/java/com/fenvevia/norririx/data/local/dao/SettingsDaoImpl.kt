package com.fenvevia.norririx.data.local.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenvevia.norririx.data.local.entity.SettingEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room DAO for the `settings` key/value table. A set replaces the value under its key. */
@Suppress("DEPRECATION")
class SettingsDaoImpl(private val __db: RoomDatabase) : SettingsDao {

    private val __insertionAdapterOfSettingEntity = object : EntityInsertionAdapter<SettingEntity>(__db) {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `settings` (`key`,`value`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: SettingEntity) {
            statement.bindString(1, entity.key)
            statement.bindString(2, entity.value)
        }
    }

    private fun readSettings(cursor: Cursor): List<SettingEntity> {
        val iKey = getColumnIndexOrThrow(cursor, "key")
        val iValue = getColumnIndexOrThrow(cursor, "value")
        val result = ArrayList<SettingEntity>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(SettingEntity(cursor.getString(iKey), cursor.getString(iValue)))
        }
        return result
    }

    override suspend fun get(key: String): String? {
        val statement = RoomSQLiteQuery.acquire("SELECT value FROM settings WHERE key = ?", 1)
        statement.bindString(1, key)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    override fun getAll(): Flow<List<SettingEntity>> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM settings", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("settings"), object : Callable<List<SettingEntity>> {
            override fun call(): List<SettingEntity> {
                val cursor = query(__db, statement, false, null)
                try {
                    return readSettings(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun observe(key: String): Flow<String?> {
        val statement = RoomSQLiteQuery.acquire("SELECT value FROM settings WHERE key = ?", 1)
        statement.bindString(1, key)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("settings"), object : Callable<String?> {
            override fun call(): String? {
                val cursor = query(__db, statement, false, null)
                try {
                    return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    override suspend fun set(setting: SettingEntity) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfSettingEntity.insert(setting)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun setAll(settings: List<SettingEntity>) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfSettingEntity.insert(settings)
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
