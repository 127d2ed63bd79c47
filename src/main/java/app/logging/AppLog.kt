package app.logging

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Global in-memory log capture.  Collects application-level log
 * calls into a StateFlow for real-time viewing.
 *
 * Info, warning and error entries are also forwarded to Android Logcat.
 */
object AppLog {

    private const val MAX_ENTRIES = 400

    private val _entries = MutableStateFlow<List<LogEntry>>(emptyList())

    /** Live stream of log entries for the UI to collect. */
    val entries: StateFlow<List<LogEntry>> = _entries

    /**
     * Logs an INFO-level message.
     *
     * @param tag  Log tag for categorization.
     * @param msg  Human-readable log message.
     */
    @JvmStatic fun info(tag: String, msg: String) {
        log(LogLevel.I, tag, msg, null)
    }

    /**
     * Logs a WARN-level message.
     *
     * @param tag  Log tag for categorization.
     * @param msg  Human-readable warning message.
     */
    @JvmStatic fun warn(tag: String, msg: String) {
        log(LogLevel.W, tag, msg, null)
    }

    /**
     * Logs a DEBUG-level message (kept in memory only, not forwarded to Logcat).
     *
     * @param tag  Log tag for categorization.
     * @param msg  Human-readable debug message.
     */
    @JvmStatic fun debug(tag: String, msg: String) {
        log(LogLevel.D, tag, msg, null)
    }

    /**
     * Logs an ERROR-level message, optionally including the throwable.
     *
     * @param tag    Log tag for categorization.
     * @param msg    Human-readable error message.
     * @param error  Optional throwable whose stack trace is appended to [msg].
     */
    @JvmStatic fun error(tag: String, msg: String, error: Throwable? = null) {
        log(LogLevel.E, tag, msg, error)
    }

    fun log(level: LogLevel, tag: String, msg: String, error: Throwable?) {
        // Stack traces are flattened onto one line so each entry stays a single line.
        val fullMsg = if (error != null) "$msg | ${error.stackTraceToString().replace("\n", " ")}" else msg

        // Forward to Logcat
        when (level) {
            LogLevel.D -> Unit
            LogLevel.I -> Log.i(tag, fullMsg)
            LogLevel.W -> Log.w(tag, fullMsg)
            // With a throwable, Logcat gets the plain message plus the throwable so it prints the
            // trace itself.
            LogLevel.E -> if (error != null) Log.e(tag, msg, error) else Log.e(tag, fullMsg)
        }

        // Add to in-memory buffer
        val ts = java.text.SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
            .format(java.util.Date())
        val entry = LogEntry(ts, level, tag, fullMsg.replace("\n", " "))
        // Keeps at most 400 entries, dropping the oldest first.
        _entries.update { (it + entry).takeLast(MAX_ENTRIES) }

        // Persist every WARN/ERROR and every 20th INFO/DEBUG entry
        synchronized(this) {
            if (level == LogLevel.W || level == LogLevel.E) {
                // WARN and ERROR persist at once and restart the count, so at most 19 INFO/DEBUG
                // entries can be unsaved.
                persist()
                entryCount = 0
            } else {
                entryCount++
                if (entryCount >= 20) { entryCount = 0; persist() }
            }
        }
    }

    @Volatile var entryCount = 0

    /** Context used for persistence; nothing is persisted while it is null. */
    @JvmField @Volatile var appContext: android.content.Context? = null
    private const val PREFS_NAME = "app_log"
    private const val KEY_ENTRIES = "entries"

    private fun persist() {
        // Without a context nothing is written, but the counter is still reset.
        val ctx = appContext ?: return
        try {
            val data = _entries.value.takeLast(200).joinToString("\u0002") { e -> e.toString() }
            ctx.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
                .edit().putString(KEY_ENTRIES, data).apply()
        } catch (e: Exception) {
            android.util.Log.w("AppLog", "persist failed: ${e.message}")
        }
    }

    /** Parses a line in the [LogEntry.toString] format back into an entry. */
    fun parse(line: String): LogEntry? {
        // The "MM-dd HH:mm:ss.SSS" timestamp is always 18 characters, followed by one space.
        val timestamp = line.take(18)
        val rest = line.drop(19)
        val levelChar = rest.firstOrNull() ?: return null
        // The level is found by the first character of its label, so labels need distinct first
        // characters.
        val level = LogLevel.entries.find { it.label.first() == levelChar } ?: return null
        val body = rest.drop(2)
        val colon = body.indexOf(':')
        if (colon < 0) return null
        val tag = body.substring(0, colon)
        // The tag ends at the first colon, and the ": " separator is skipped.
        val msg = body.substring(colon + 2)
        return LogEntry(timestamp, level, tag, msg)
    }
}
