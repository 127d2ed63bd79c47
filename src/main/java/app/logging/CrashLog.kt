package app.logging

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Persists crash stack traces to SharedPreferences for later display. */
object CrashLog {

    private const val PREFS = "crash_log"
    private const val KEY_ENTRIES = "entries"
    private const val MAX = 5

    /**
     * Serialises a crash stack trace and persists it to local storage.
     *
     * Keeps only the most recent [MAX] crash entries.  Failures are
     * only logged -- crash recording must never itself crash the app.
     *
     * @param context    Application or Activity context.
     * @param throwable  The throwable to record.
     */
    fun recordCrash(context: Context, throwable: Throwable) {
        try {
            val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            // The timestamp takes the first line and the stack trace follows.
            val entry = "$ts\n${throwable.stackTraceToString()}"
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val existing = prefs.getString(KEY_ENTRIES, "") ?: ""
            // An empty string would split into one empty entry, so it is handled separately.
            val list = if (existing.isEmpty()) emptyList() else existing.split("\u0001")
            // Keeps the newest five crashes, dropping the oldest first.
            val updated = (list + entry).takeLast(MAX)
            // commit writes synchronously, so the entry reaches storage before a crashing process
            // exits.
            prefs.edit().putString(KEY_ENTRIES, updated.joinToString("\u0001")).commit()
        } catch (e: Exception) {
            Log.w("CrashLog", "Failed to record crash: ${e.message}")
        }
    }

    /**
     * Reads crash stack traces from local storage.
     *
     * @param context  Application or Activity context.
     * @return          List of recorded crash stack traces (newest first).
     */
    fun readEntries(context: Context): List<String> {
        return try {
            val prefs = context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
            val raw = prefs.getString(KEY_ENTRIES, "") ?: ""
            // Entries are stored oldest first, so reversing gives newest first.
            if (raw.isEmpty()) emptyList()
            else raw.split("\u0001").reversed()
        } catch (e: Exception) {
            android.util.Log.w("CrashLog", "Failed to read crash log: ${e.message}")
            emptyList()
        }
    }
}
