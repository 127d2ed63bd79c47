/*
 * Gathers unrelated app helpers: singletons built on first use, bottom and side window-inset
 * padding, loading or creating the ADB RSA key pair, typeface creation, reading a size-limited
 * backup zip, mapping permission result codes, parsing window styles, IME deletion that swallows
 * whole MarkerSpans, and converting preference maps to and from JSON. Shared state sits in the
 * static `instance` fields of OverlaySettings and ClusterProjectionStore and in AdbContext's key
 * cache. The short entry form that serializePrefsMap writes is one of the two forms parsePrefsMap
 * reads, so preferences can round-trip through these two methods.
 */
package app.utils

import adb.device.AdbContext
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import app.cover.Side
import app.cover.WindowStyle
import app.input.FileUtils
import app.lyrics.OverlaySettings
import app.work.BackupData
import app.cluster.ClusterProjectionStore
import font.FontStyle
import font.FontWeight
import ime.BatchInputConnection
import insets.InsetsSnapshot
import json.JsonArray
import json.JsonObject
import listeners.InputListener
import permissions.PermissionState
import app.tasks.MarkerSpan
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.zip.ZipInputStream
import transition.textscale.PaddingHolder
import transition.textscale.WindowInsetsApplier

/**
 * Acts both as a window-insets applier and an input listener; the secondary constructor ignores
 * its flag and builds the same object as the no-argument one.
 */
open class AppHelpers() : WindowInsetsApplier, InputListener {

    constructor(flag: Boolean) : this()

    /**
     * Double-checked lazy creation: the unsynchronized read serves later calls, and the second
     * read inside the lock stops two threads from both building one. The lock is this AppHelpers
     * object, so calls made on different AppHelpers objects do not exclude each other. The
     * application context is used so the shared instance does not keep a shorter-lived context
     * alive.
     */
    fun getOverlaySettings(context: Context): OverlaySettings =
        OverlaySettings.instance ?: synchronized(this) {
            OverlaySettings.instance ?: OverlaySettings(context.applicationContext).also {
                OverlaySettings.instance = it
            }
        }

    /**
     * Padding accumulates in the holder, so each call adds the current insets on top of what it
     * already holds. In RTL the right inset goes to start and the left inset to end. For example,
     * LTR with left 10 and right 0 adds 10 to start and 0 to end. The top is never changed, and
     * the insets are returned as they are, not consumed.
     */
    override fun onApplyWindowInsets(view: View, insets: InsetsSnapshot, padding: PaddingHolder): InsetsSnapshot {
        padding.bottom += insets.bottomInset()
        val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left = insets.leftInset()
        val right = insets.rightInset()
        padding.start += if (isRtl) right else left
        padding.end += if (isRtl) left else right
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)
        return insets
    }

    /**
     * True only when the runtime object is a FeatureItem.
     */
    fun isFallbackInstance(): Boolean = this is FeatureItem

    /**
     * Reports only the first argument to the receiver, paired with 0f.
     */
    fun applyOffsetTo(subcommand: Float, argIndex: Float, result: Float, receiver: CalculateContinuation) {
        receiver.report(subcommand, 0f)
    }

    /**
     * Synchronized on this object so two callers cannot both generate and write a pair for the
     * same directory at once.
     */
    @Synchronized
    fun loadOrCreateAdbKeyPair(context: Context): KeyPair {
        val dir = File(context.filesDir, "adb_keys")
        val key = dir.absolutePath
        val cached = AdbContext.cachedKeyPair
        // The cache only counts when it was filled for this same key directory, so a different
        // filesDir path causes a fresh load.
        if (cached != null && AdbContext.cachedString == key) return cached
        val priv = File(dir, "adb_key.priv")
        val pub = File(dir, "adb_key.pub")
        if (priv.exists() && pub.exists()) {
            try {
                val factory = KeyFactory.getInstance("RSA")
                // The private key is read as PKCS#8 and the public key as X.509, which are the
                // formats that `encoded` produces when a pair is written below.
                val privKey = factory.generatePrivate(PKCS8EncodedKeySpec(FileUtils.readBytes(priv)))
                val pubKey = factory.generatePublic(X509EncodedKeySpec(FileUtils.readBytes(pub)))
                val pair = KeyPair(pubKey, privKey)
                AdbContext.cachedKeyPair = pair
                AdbContext.cachedString = key
                return pair
            } catch (e: Exception) {
                // If either file is unreadable or malformed, the code falls through and generates
                // a new pair that overwrites both files.
                Log.w("AdbKeyStore", "Failed to load saved keypair, regenerating: $e")
            }
        }
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // The directory must exist before the first write on a fresh install.
        dir.mkdirs()
        FileUtils.writeBytes(priv, keyPair.private.encoded)
        FileUtils.writeBytes(pub, keyPair.public.encoded)
        AdbContext.cachedKeyPair = keyPair
        AdbContext.cachedString = key
        return keyPair
    }

    /**
     * Uses the same double-checked pattern as getOverlaySettings, backed by a private
     * SharedPreferences file.
     */
    fun getProjectionStore(context: Context): ClusterProjectionStore =
        ClusterProjectionStore.instance ?: synchronized(this) {
            ClusterProjectionStore.instance ?: run {
            val prefs = context.applicationContext.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
            ClusterProjectionStore(prefs).also { ClusterProjectionStore.instance = it }
            }
        }

    companion object {
        @JvmField
        var instance: AppHelpers? = null

        @JvmStatic
        fun createTypeface(familyName: String?, weight: FontWeight, style: Int): Typeface {
            if (FontStyle.sameStyle(style, 0) && weight == FontWeight.Normal && (familyName == null || familyName.length == 0)) {
                return Typeface.DEFAULT
            }
            return Typeface.create(
                if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, 0),
                weight.weight,
                FontStyle.sameStyle(style, 1),
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readBackupArchive(stream: InputStream): BackupData {
            var db: ByteArray? = null
            var prefs: String? = null
            var manifest: String? = null
            var total = 0L
            // The limits are 512 MiB for one entry and 768 MiB across the three kept entries. For
            // example, two 400 MiB entries each pass the entry limit, but the total reaches 800
            // MiB after the second one and fails.
            val maxEntryBytes = 512L * 1024 * 1024
            val maxTotalBytes = 768L * 1024 * 1024
            ZipInputStream(stream).use { zip ->
                var entry = zip.nextEntry
                var entryCount = 0
                while (entry != null) {
                    // Every entry is counted, including ones that are skipped, so an archive of
                    // more than 16 entries is rejected even if the three wanted ones come first.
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
                        // A repeated name is rejected instead of letting a later copy replace the
                        // earlier one.
                        if (duplicate) error("Файл бэкапа повреждён: дублирующаяся запись ${entry.name}")
                        val buffer = ByteArrayOutputStream()
                        val chunk = ByteArray(64 * 1024)
                        var entrySize = 0L
                        // The size is measured from the bytes actually read, not from the entry
                        // header, so the check is enforced during reading and memory stays near
                        // the limit plus one 64 KiB chunk.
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
                    // Unwanted entries are skipped unread here.
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
            // All three entries are required. Any one that is missing fails with the same message,
            // after `use` has already closed the zip and the underlying stream.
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
                7,
            )
        }

        @JvmStatic
        fun toPermissionState(resultCode: Int?): PermissionState = when {
            resultCode == null -> PermissionState.TRANSIENT
            resultCode >= 1 -> PermissionState.REAL
            resultCode == 0 -> PermissionState.NOOP
            resultCode == -10011 -> PermissionState.PERMANENT_DENIED
            else -> PermissionState.TRANSIENT
        }

        @JvmStatic
        fun parseWindowStyle(key: String?): WindowStyle =
            WindowStyle.entries.firstOrNull { it.key == key } ?: WindowStyle.CLASSIC

        @JvmStatic
        fun deleteSpannedText(
            connection: BatchInputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) return false

            val start = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)

            if (start == -1 || end == -1 || start != end) return false

            var startIndex: Int
            var endIndex: Int

            if (inCodePoints) {
                // Walk back over whole code points; -1 marks a broken surrogate pair
                startIndex = start
                // Counting back by code points: for "a" followed by an emoji with the cursor at 3
                // and beforeLength 1, index 2 is a low surrogate, so a high one is expected, and
                // index 1 supplies it, giving startIndex 1.
                var remainingBefore = maxOf(beforeLength, 0)
                val length = editable.length
                if (startIndex >= 0 && length >= startIndex && remainingBefore >= 0) {
                    var expectHigh = false
                    while (remainingBefore != 0) {
                        startIndex--
                        if (startIndex < 0) {
                            // Running out of text clamps to 0, unless a low surrogate is still
                            // waiting for its high one.
                            startIndex = if (expectHigh) -1 else 0
                            break
                        }
                        val c = editable[startIndex]
                        if (expectHigh) {
                            if (!Character.isHighSurrogate(c)) {
                                startIndex = -1
                                break
                            }
                            remainingBefore--
                            expectHigh = false
                        } else if (!Character.isSurrogate(c)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(c)) {
                            startIndex = -1
                            break
                        } else {
                            expectHigh = true
                        }
                    }
                } else {
                    startIndex = -1
                }

                // Walk forward over whole code points; -1 marks a broken surrogate pair
                endIndex = end
                var remainingAfter = maxOf(afterLength, 0)
                val textLength = editable.length
                if (endIndex >= 0 && textLength >= endIndex && remainingAfter >= 0) {
                    var expectLow = false
                    while (remainingAfter != 0) {
                        if (endIndex >= textLength) {
                            // At the end of the text the range stops at the length, unless a high
                            // surrogate is still missing its low one.
                            endIndex = if (expectLow) -1 else textLength
                            break
                        }
                        val c = editable[endIndex]
                        if (expectLow) {
                            if (!Character.isLowSurrogate(c)) {
                                endIndex = -1
                                break
                            }
                            remainingAfter--
                            endIndex++
                            expectLow = false
                        } else if (!Character.isSurrogate(c)) {
                            remainingAfter--
                            endIndex++
                        } else if (Character.isLowSurrogate(c)) {
                            endIndex = -1
                            break
                        } else {
                            endIndex++
                            expectLow = true
                        }
                    }
                } else {
                    endIndex = -1
                }

                if (startIndex == -1 || endIndex == -1) return false
            } else {
                // The char-unit path just clamps to the text bounds and does no surrogate checks.
                startIndex = maxOf(start - beforeLength, 0)
                endIndex = minOf(end + afterLength, editable.length)
            }

            // Only MarkerSpans that getSpans reports for this range decide whether anything is
            // deleted.
            val spans = editable.getSpans(startIndex, endIndex, MarkerSpan::class.java)

            if (spans.isNullOrEmpty()) return false

            var newStart = startIndex
            var newEnd = endIndex

            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                // The range grows to the union of the spans' extents, so a span that reaches past
                // the requested range is still removed in full.
                newStart = minOf(spanStart, newStart)
                newEnd = maxOf(spanEnd, newEnd)
            }

            val from = maxOf(newStart, 0)
            val to = minOf(newEnd, editable.length)

            // The batch edit groups the deletion into one update for the connection.
            connection.beginBatchEdit()
            editable.delete(from, to)
            connection.endBatchEdit()

            return true
        }

        @JvmStatic
        fun parsePrefsMap(json: String): LinkedHashMap<String, Map<String, Any>> {
            val result = LinkedHashMap<String, Map<String, Any>>()
            val root = JsonObject(json)
            for (fileName in root.map.keys) {
                val fileJson = root.getJsonObject(fileName)
                val prefs = LinkedHashMap<String, Any>()
                for (key in fileJson.map.keys) {
                    val entry = fileJson.getJsonObject(key)
                    if (!entry.map.containsKey("t")) {
                        // Short form: one of S/I/L/F/B/T discriminator keys.
                        val value: Any? = when {
                            entry.map.containsKey("S") -> entry.getString("S")
                            entry.map.containsKey("I") -> entry.getInt("I")
                            entry.map.containsKey("L") -> entry.getLong("L")
                            // Floats are stored as doubles and narrowed back here, matching the
                            // widening done in serializePrefsMap.
                            entry.map.containsKey("F") -> entry.getDouble("F").toFloat()
                            entry.map.containsKey("B") -> entry.getBoolean("B")
                            entry.map.containsKey("T") -> {
                                val arr = entry.getJsonArray("T")
                                val set = LinkedHashSet<String>()
                                for (i in 0 until arr.values.size) set.add(arr.get(i))
                                set
                            }
                            else -> null
                        }
                        value?.let { prefs[key] = it }
                    } else {
                        // Example: {"t":"Long","v":7} gives Long 7, while a type such as "Double"
                        // gives null and the key is left out.
                        val value: Any? = when (entry.getString("t")) {
                            "String" -> entry.getString("v")
                            "Int" -> entry.getInt("v")
                            "Long" -> entry.getLong("v")
                            "Float" -> entry.getDouble("v").toFloat()
                            "Boolean" -> entry.getBoolean("v")
                            "StringSet" -> {
                                val arr = entry.getJsonArray("v")
                                val set = LinkedHashSet<String>()
                                for (i in 0 until arr.values.size) set.add(arr.get(i))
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
        fun serializePrefsMap(prefs: LinkedHashMap<String, Map<String, Any?>>): String {
            val root = JsonObject()
            for ((fileName, filePrefs) in prefs) {
                val fileJson = JsonObject()
                for ((key, value) in filePrefs) {
                    value ?: continue
                    val entry = JsonObject()
                    // Note the argument order: this JsonObject's put takes the value first and the
                    // name second, while putBoolean takes the name first.
                    when (value) {
                        is String -> entry.put(value, "S")
                        is Int -> entry.put(value, "I")
                        is Long -> entry.put(value, "L")
                        is Float -> entry.put(value.toDouble(), "F")
                        is Boolean -> entry.putBoolean("B", value)
                        is Set<*> -> {
                            val arr = JsonArray()
                            // Set items are stored as strings, with a null item written as an
                            // empty string.
                            for (item in value) arr.add(item?.toString() ?: "")
                            entry.put(arr, "T")
                        }
                        else -> continue
                    }
                    fileJson.put(entry, key)
                }
                root.put(fileJson, fileName)
            }
            return root.toString()
        }
    }
}
