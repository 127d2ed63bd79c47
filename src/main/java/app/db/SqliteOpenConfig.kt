package app.db

import android.content.Context
import androidx.room.C_2

/** Parameters for opening a SQLite database helper. */
class SqliteOpenConfig(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val callback: C_2,
    @JvmField val inMemory: Boolean,
    @JvmField val logEnabled: Boolean
)
