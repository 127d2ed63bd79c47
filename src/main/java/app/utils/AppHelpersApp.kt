package app.utils

import app.cover.Side
import app.work.BackupData
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * The app part of app/utils/AppHelpers.kt that BackupManager uses (backup archive and prefs JSON);
 * the rest of that file copies library internals and stays out of the build.
 */
class AppHelpers {
    companion object {
        /**
         * Exact, case-sensitive match on the enum name. Null or unknown falls back to LEFT.
         */
        @JvmStatic
        fun parseSwipeDirection(name: String?): Side = Side.entries.firstOrNull { it.name == name } ?: Side.LEFT

        @JvmStatic
        @Throws(IOException::class)
        fun readBackupArchive(stream: InputStream): BackupData {
            var db: ByteArray? = null
            var prefs: String? = null
            var manifest: String? = null
            var total = 0L
            // Limits are 512 MiB per entry and 768 MiB in total. They are counted from bytes
            // actually read, not the size the entry declares.
            val maxEntryBytes = 512L * 1024 * 1024
            val maxTotalBytes = 768L * 1024 * 1024
            ZipInputStream(stream).use { zip ->
                var entry = zip.nextEntry
                var entryCount = 0
                while (entry != null) {
                    // Counted before the name check, so unrelated entries also count toward the
                    // limit of 16.
                    entryCount++
                    if (entryCount > 16) error("Файл бэкапа повреждён: слишком много записей в архиве")
                    if (entry.name == "norririx.db" ||
                        entry.name == "prefs.json" ||
                        entry.name == "manifest.json"
                    ) {
                        val duplicate = when (entry.name) {
                            "norririx.db" -> db != null
                            "prefs.json" -> prefs != null
                            else -> manifest != null
                        }
                        // A repeated name is rejected instead of letting the later entry win.
                        if (duplicate) error("Файл бэкапа повреждён: дублирующаяся запись ${entry.name}")
                        val buffer = ByteArrayOutputStream()
                        val chunk = ByteArray(64 * 1024)
                        var entrySize = 0L
                        while (true) {
                            val read = zip.read(chunk)
                            if (read < 0) break
                            entrySize += read
                            if (entrySize > maxEntryBytes) {
                                error("Файл бэкапа повреждён: запись превышает допустимый размер")
                            }
                            buffer.write(chunk, 0, read)
                        }
                        val data = buffer.toByteArray()
                        total += data.size
                        if (total > maxTotalBytes) {
                            error("Файл бэкапа слишком большой")
                        }
                        when (entry.name) {
                            "norririx.db" -> db = data
                            "prefs.json" -> prefs = data.toString(Charsets.UTF_8)
                            "manifest.json" -> manifest = data.toString(Charsets.UTF_8)
                        }
                    }
                    // Entries with other names are skipped without being read.
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
            // All three entries are required. Missing any one fails with the same message.
            return BackupData(
                db ?: error(
                    "Файл бэкапа повреждён или неполный. " +
                        "Ожидались записи: norririx.db, prefs.json, manifest.json",
                ),
                prefs ?: error(
                    "Файл бэкапа повреждён или неполный. " +
                        "Ожидались записи: norririx.db, prefs.json, manifest.json",
                ),
                manifest ?: error(
                    "Файл бэкапа повреждён или неполный. " +
                        "Ожидались записи: norririx.db, prefs.json, manifest.json",
                ),
            )
        }

        @JvmStatic
        fun parsePrefsMap(json: String): LinkedHashMap<String, Map<String, Any>> {
            val result = LinkedHashMap<String, Map<String, Any>>()
            val root = JSONObject(json)
            for (fileName in root.keys()) {
                val fileJson = root.getJSONObject(fileName)
                val prefs = LinkedHashMap<String, Any>()
                for (key in fileJson.keys()) {
                    val entry = fileJson.getJSONObject(key)
                    // Two entry forms are accepted. The presence of "t" selects the typed form
                    // with the value under "v"; otherwise single-letter keys are tried in the
                    // order S, I, L, F, B, T.
                    if (!entry.has("t")) {
                        // Short form: one of S/I/L/F/B/T discriminator keys.
                        val value: Any? = when {
                            entry.has("S") -> entry.getString("S")
                            entry.has("I") -> entry.getInt("I")
                            entry.has("L") -> entry.getLong("L")
                            // Floats travel as JSON doubles and are narrowed back here.
                            entry.has("F") -> entry.getDouble("F").toFloat()
                            entry.has("B") -> entry.getBoolean("B")
                            entry.has("T") -> {
                                val arr = entry.getJSONArray("T")
                                val set = LinkedHashSet<String>()
                                for (i in 0 until arr.length()) set.add(arr.getString(i))
                                set
                            }
                            else -> null
                        }
                        // Entries matching no known type are dropped. The file still gets a map,
                        // possibly empty.
                        value?.let { prefs[key] = it }
                    } else {
                        val value: Any? = when (entry.getString("t")) {
                            "String" -> entry.getString("v")
                            "Int" -> entry.getInt("v")
                            "Long" -> entry.getLong("v")
                            "Float" -> entry.getDouble("v").toFloat()
                            "Boolean" -> entry.getBoolean("v")
                            "StringSet" -> {
                                val arr = entry.getJSONArray("v")
                                val set = LinkedHashSet<String>()
                                for (i in 0 until arr.length()) set.add(arr.getString(i))
                                set
                            }
                            else -> null
                        }
                        value?.let { prefs[key] = it }
                    }
                }
                result[fileName] = prefs
            }
            return result
        }

        @JvmStatic
        fun serializePrefsMap(prefs: Map<String, Map<String, Any?>>): String {
            val root = JSONObject()
            for ((fileName, filePrefs) in prefs) {
                val fileJson = JSONObject()
                for ((key, value) in filePrefs) {
                    // Only the short single-letter form is written. Null values and unsupported
                    // types are skipped.
                    value ?: continue
                    val entry = JSONObject()
                    when (value) {
                        is String -> entry.put("S", value)
                        is Int -> entry.put("I", value)
                        is Long -> entry.put("L", value)
                        is Float -> entry.put("F", value.toDouble())
                        is Boolean -> entry.put("B", value)
                        is Set<*> -> {
                            val arr = JSONArray()
                            // Null set items become empty strings, so they cannot round-trip as
                            // null.
                            for (item in value) arr.put(item?.toString() ?: "")
                            entry.put("T", arr)
                        }
                        else -> continue
                    }
                    fileJson.put(key, entry)
                }
                root.put(fileName, fileJson)
            }
            return root.toString()
        }
    }
}
