package app.backup

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Environment
import org.json.JSONObject
import util.ErrorLogHelper
import app.utils.AppHelpers
import com.fenvevia.norririx.data.local.database.AppDatabase
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Import/export of the app state:
 *  - [createBackupZip] / [restoreBackup] — ZIP of (norririx.db after a WAL
 *    checkpoint, prefs.json, manifest.json);
 *  - [serializePrefs] / [restorePrefs] — Base64-zlib blob with only the
 *    SharedPreferences files.
 *
 * Restore guards:
 *  - schema check: a backup whose `dbSchemaVersion` is above the current one
 *    is rejected before anything is overwritten;
 *  - the extracted DB file is opened READ-ONLY and must pass
 *    `PRAGMA quick_check` before it replaces the live database;
 *  - the live database is closed before the file swap.
 */
class BackupManager(
    private val context: Context,
    private val database: AppDatabase,
    private val prefNames: List<String>,
) {
    // ─── Файловый экспорт (все данные + настройки) ────────────────────────

    /** Создаёт ZIP-бэкап в папке Downloads. */
    fun createBackupZip(): File {
        // Checkpoint the WAL and copy the database file only once the WAL is
        // empty; up to three attempts, then fail.
        val dbFile = context.getDatabasePath("norririx.db")
        // The copy is taken only when this file is empty, so norririx.db alone holds all committed
        // data.
        val walFile = File(dbFile.parentFile, "norririx.db-wal")
        // Requires the open helper to be an OpenHelper; any other type throws ClassCastException.
        val connection = database.openHelper.writableDatabase
        var replica: ByteArray? = null
        // Three attempts; if none yields a copy, export fails below before any ZIP file is
        // created.
        for (attempt in 1..3) {
            val clean = try {
                // TRUNCATE copies WAL frames into the main file and cuts the WAL to zero bytes;
                // column 0 is the busy flag.
                database.query("PRAGMA wal_checkpoint(TRUNCATE)", null).use { cur ->
                    // returns busy/log/checkpointed; busy=0 means fully done
                    cur.moveToFirst() && cur.getInt(0) == 0
                }
            } catch (e: Exception) {
                // A failed checkpoint counts as a busy attempt and the loop tries again.
                ErrorLogHelper.logFailure("wal_checkpoint failed: ", e.message, "BackupManager")
                false
            }
            if (clean) {
                connection.beginTransaction()
                // The WAL check and file read sit inside the transaction; endTransaction runs even
                // if reading throws.
                try {
                    // A non-empty WAL means another attempt is needed.
                    if (walFile.length() == 0L) {
                        replica = dbFile.readBytes()
                    }
                } finally {
                    connection.endTransaction()
                }
                if (replica != null) {
                    break
                }
            }
        }
        // Null only when all three attempts ended without a copy.
        val dbBytes = replica ?: error("База данных занята, экспорт прерван. Повторите попытку позже.")

        // Non-empty preference files, keyed by name.
        val prefsMap = mutableMapOf<String, Map<String, Any?>>()
        prefNames.forEach { name -> 
            val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE).all
            if (prefs.isNotEmpty()) prefsMap[name] = prefs
        }
        val prefsJson = AppHelpers.serializePrefsMap(prefsMap)

        // The version code falls back to 0 if package info cannot be read.
        val versionCode = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (_: Exception) { 0 }
        val manifest = JSONObject().apply {
            put("appVersionCode", versionCode)
            // Must equal the limit checked in restoreBackup, both 19.
            put("dbSchemaVersion", 19)
            put("createdAt", System.currentTimeMillis())
        }.toString()

        // Locale.US keeps the timestamp digits ASCII whatever the device locale.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val downloadsDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        if (!downloadsDir.exists()) downloadsDir.mkdirs()
        // Second resolution: two exports in the same second write to the same name, and
        // FileOutputStream overwrites it.
        val backupFile = File(downloadsDir, "norririx_backup_$ts.zip")

        // use closes the stream, which writes the ZIP central directory; without it the archive is
        // unreadable.
        ZipOutputStream(FileOutputStream(backupFile)).use { zipOut ->
            // База данных
            zipOut.putNextEntry(ZipEntry("norririx.db"))
            zipOut.write(dbBytes)
            zipOut.closeEntry()
            // Настройки (все prefs файлы)
            zipOut.putNextEntry(ZipEntry("prefs.json"))
            zipOut.write(prefsJson.toByteArray(Charsets.UTF_8))
            zipOut.closeEntry()
            // Манифест
            zipOut.putNextEntry(ZipEntry("manifest.json"))
            zipOut.write(manifest.toByteArray(Charsets.UTF_8))
            zipOut.closeEntry()
        }

        return backupFile
    }

    /** Восстанавливает из ZIP-бэкапа. */
    fun restoreBackup(uri: Uri) {
        // A null stream aborts before anything is changed.
        val input = context.contentResolver.openInputStream(uri)
            ?: error("Не удалось открыть файл бэкапа")
        val contents = input.use { AppHelpers.readBackupArchive(it) }

        // Reject backups from a newer schema before anything is touched.
        val backupDbVersion = JSONObject(contents.manifest).getInt("dbSchemaVersion")
        if (backupDbVersion > 19) {
            error(
                "Бэкап создан более новой версией приложения " +
                    "(схема $backupDbVersion, текущая 19). " +
                    "Обновите приложение перед восстановлением."
            )
        }

        // Prefs are parsed before the database is touched, so an exception here leaves everything
        // as it was.
        val prefsMaps = AppHelpers.parsePrefsMap(contents.prefs)

        // Extract to a staging file, verify integrity, and only then swap it
        // over the live DB. A check failure leaves the current database intact.
        val dbFile = context.getDatabasePath("norririx.db")
        val dbDir = dbFile.parentFile
        dbDir?.mkdirs()
        // A staging file left by an earlier run is removed first.
        val staging = File(dbDir, "norririx.db.restore.tmp").apply { delete() }
        staging.writeBytes(contents.database)

        val probe = try {
            SQLiteDatabase.openDatabase(
                staging.path,
                null,
                SQLiteDatabase.OPEN_READONLY,
            )
        } catch (e: SQLiteException) {
            staging.delete()
            throw IllegalStateException("Файл базы данных в бэкапе повреждён или не является базой SQLite", e)
        }
        // quick_check returns a single "ok" row when nothing is wrong; any other result counts as
        // corrupt.
        val verified = try {
            probe.rawQuery("PRAGMA quick_check", null).use { cur ->
                cur.moveToFirst() && cur.getString(0).equals("ok", ignoreCase = true)
            }
        } catch (e: SQLiteException) {
            // A query error counts as a failed check.
            false
        } finally {
            // Closed in finally so the staged file is not held open during the rename.
            probe.close()
        }
        if (!verified) {
            staging.delete()
            error("Файл базы данных в бэкапе не прошёл проверку целостности")
        }

        // Close the live database before the file swap.
        database.close()

        // Staging lives in the database directory, so this is a rename within one directory, not a
        // copy.
        if (!staging.renameTo(dbFile)) {
            staging.delete()
            error("Не удалось заменить файл базы данных при восстановлении")
        }
        // Remove the previous database's WAL and SHM files.
        File(dbDir, "norririx.db-wal").delete()
        // The shared-memory index describes the old WAL as well; both go before the database is
        // reopened.
        File(dbDir, "norririx.db-shm").delete()

        prefNames.forEach { name ->
            val pf = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            // clear() applies before the puts in the same editor, so keys absent from the backup
            // are dropped and files missing from it end up empty.
            val ed = pf.edit().clear()
            // Values of any other type, including null, are skipped.
            prefsMaps[name]?.forEach { (k, v) ->
                when (v) {
                    is String -> ed.putString(k, v)
                    is Int -> ed.putInt(k, v)
                    is Long -> ed.putLong(k, v)
                    is Float -> ed.putFloat(k, v)
                    is Boolean -> ed.putBoolean(k, v)
                    is Set<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        ed.putStringSet(k, v as Set<String>)
                    }
                }
            }
            // commit is synchronous; a failure is logged and the remaining files are still
            // restored.
            val committed = ed.commit()
            if (!committed) {
                ErrorLogHelper.logFailure("Failed to commit prefs file during restore: ", name, "BackupManager")
            }
        }
    }

    companion object {
        // ─── SharedPreferences в строку для импорта/экспорта ──────────────────────

        /** Сериализует только SharedPreferences-файлы в Base64 (zlib). */
        @JvmStatic
        fun serializePrefs(manager: BackupManager): String {
            val prefsMap = mutableMapOf<String, Map<String, Any?>>()
            manager.prefNames.forEach { name ->
                val prefs = manager.context.getSharedPreferences(
                    name, Context.MODE_PRIVATE
                ).all
                if (prefs.isNotEmpty()) prefsMap[name] = prefs
            }
            val json = AppHelpers.serializePrefsMap(prefsMap)
            val bytes = json.toByteArray(Charsets.UTF_8)
            val compressed = ByteArrayOutputStream().apply {
                // Closing the deflater stream writes the final zlib block before toByteArray reads
                // the buffer; the deflater it was given is ended after it.
                val deflater = Deflater(Deflater.BEST_COMPRESSION)
                try {
                    DeflaterOutputStream(this, deflater).use {
                        it.write(bytes)
                    }
                } finally {
                    deflater.end()
                }
            }.toByteArray()
            // NO_WRAP yields a single line with no line breaks.
            return android.util.Base64.encodeToString(
                compressed, android.util.Base64.NO_WRAP,
            )
        }

        /** Восстанавливает настройки из строки Base64 (zlib) в SharedPreferences.
         *  Предварительно очищает все до импорта. */
        @JvmStatic
        fun restorePrefs(manager: BackupManager, base64: String): Boolean {
            return try {
                // Surrounding whitespace is dropped before decoding.
                val compressed = android.util.Base64.decode(
                    base64.trim(), android.util.Base64.NO_WRAP,
                )
                val json = ByteArrayOutputStream().use { out ->
                    InflaterInputStream(compressed.inputStream()).use { it.copyTo(out) }
                    out.toString(Charsets.UTF_8)
                }
                val prefsMap = AppHelpers.parsePrefsMap(json)

                // Clear existing preferences before importing
                manager.prefNames.forEach { name ->
                    val pf = manager.context.getSharedPreferences(
                        name, Context.MODE_PRIVATE,
                    )
                    val ed = pf.edit().clear()
                    prefsMap[name]?.forEach { (k, v) ->
                        when (v) {
                            is String -> ed.putString(k, v)
                            is Int -> ed.putInt(k, v)
                            is Long -> ed.putLong(k, v)
                            is Float -> ed.putFloat(k, v)
                            is Boolean -> ed.putBoolean(k, v)
                            is Set<*> -> {
                                @Suppress("UNCHECKED_CAST")
                                ed.putStringSet(k, v as Set<String>)
                            }
                        }
                    }
                    // A failed commit stops at once: files earlier in prefNames stay replaced,
                    // later ones untouched.
                    if (!ed.commit()) return false
                }
                true
            } catch (_: Throwable) {
                // Bad Base64, zlib or JSON fails before any file is cleared, so nothing changes.
                false
            }
        }
    }
}
