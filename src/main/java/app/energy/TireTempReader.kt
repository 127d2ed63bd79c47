package app.energy

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Reads per-tyre temperatures from the newest row of the first tire/tyre/tpms table in the energy
 * data database. Returns all-null [TireTemps] when no database, table or value is found, or on failure.
 */
class TireTempReader(private val locator: EnergyDataFiles) {

    /** Read the most recent tyre-temperature snapshot, or all-null TireTemps if anything is wrong. */
    suspend fun CoroutineScope.readTireTemps(): TireTemps = try {
        val dir = EnergyDataFiles.dataDirectory()
        if (!dir.exists()) {
            TireTemps(null, null, null, null)
        } else {
            // The primary database is tried before the fallback. If neither exists, this return
            // leaves readTireTemps at once.
            val dbFile = EnergyDataFiles.primaryDatabase(dir)
                ?: EnergyDataFiles.fallbackDatabase(dir)
                ?: return TireTemps(null, null, null, null)

            // All queries run against the copy supplied by locator, never against dbFile itself.
            val localFile = locator.localCopy(dbFile)
            val db = SQLiteDatabase.openDatabase(localFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
            // use is inline, so the connection is closed even on the early returns inside this
            // block.
            db.use { conn ->
                val tables = mutableListOf<String>().also { names ->
                    conn.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null).use { cur ->
                        while (cur.moveToNext()) names.add(cur.getString(0))
                    }
                }
                // The first table whose name mentions tire, tyre or tpms holds the readings.
                val tableName = tables.firstOrNull { t ->
                    val l = t.lowercase()
                    // Only the first matching name in sqlite_master order is used; other matching
                    // tables are ignored.
                    l.contains("tire") || l.contains("tyre") || l.contains("tpms")
                } ?: run {
                    Log.i("EnergyDataReader", "readTireTemps: no tire/tyre/tpms table in ${dbFile.name}; tables=" +
                        tables.take(20))
                    return TireTemps(null, null, null, null)
                }

                // Read the table's column names so each corner is matched by name rather than by index.
                val columns = mutableListOf<String>().also { names ->
                    conn.rawQuery("PRAGMA table_info($tableName)", null).use { cur ->
                        while (cur.moveToNext()) names.add(cur.getString(1)) // column 1 = name
                    }
                }

                // A temperature column for the corner, excluding pressure columns; an out-of-range
                // reading returns null rather than a bogus value.
                fun findTempColumn(cursor: Cursor, corner: String): Int? {
                    // Matching is on lowercased substrings, so "Temp_FL" matches the corner "fl".
                    // The first qualifying column wins.
                    val col = columns.firstOrNull { c ->
                        val low = c.lowercase()
                        (low.contains("temp") || low.contains("temperature") || low.contains("темп")) &&
                            low.contains(corner) && !low.contains("press")
                    } ?: return null
                    // getColumnIndex returns -1 when the column is absent from the cursor.
                    val idx = cursor.getColumnIndex(col)
                    if (idx < 0 || cursor.isNull(idx)) return null
                    val c = cursor.getInt(idx)
                    // Values outside -40..120 are treated as implausible.
                    return if (c in -40..120) c else null
                }

                // Highest rowid is taken as the latest reading; an empty table gives all-null
                // temps.
                conn.rawQuery("SELECT * FROM $tableName ORDER BY rowid DESC LIMIT 1", null).use { cur ->
                    if (!cur.moveToFirst()) return TireTemps(null, null, null, null)
                    val fl = findTempColumn(cur, "fl")
                    val fr = findTempColumn(cur, "fr")
                    val rl = findTempColumn(cur, "rl")
                    val rr = findTempColumn(cur, "rr")
                    val temps = TireTemps(fl, fr, rl, rr)
                    // Logging the column list when all four corners are null shows which names
                    // failed to match.
                    if (fl == null && fr == null && rl == null && rr == null) {
                        Log.i("EnergyDataReader", "readTireTemps: no temp columns in $tableName (cols=$columns)")
                    } else {
                        Log.i("EnergyDataReader", "readTireTemps: $tableName -> fl=$fl fr=$fr rl=$rl rr=$rr")
                    }
                    temps
                }
            }
        }
    } catch (e: Exception) {
        // Any failure while opening, copying or querying yields all-null temps instead of an
        // exception.
        Log.w("EnergyDataReader", "readTireTemps failed: ${e.message}")
        TireTemps(null, null, null, null)
    }
}
