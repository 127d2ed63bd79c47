/*
 * Keeps session snapshots in SharedPreferences as JSON: one pending snapshot and a list of
 * completed ones. Both are read back at construction, and unparsable data becomes absent or empty.
 * completeSession runs under lock. Once the pending snapshot has been idle at least ten seconds,
 * it moves it into the completed list. It then prunes that list, writes it, and clears the pending
 * entry.
 */
package app.repository

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

internal class SessionStore(context: Context) {
    val prefs = context.getSharedPreferences("session_soc_bookmarks", Context.MODE_PRIVATE)
    val lock = Any()

    var pending: SessionSnapshot? = prefs.getString("pending_session", null)?.let { runCatching { JSONObject(it).toSessionSnapshot() }.getOrNull() }
    var lastSoc: Int? = null
    var lastTimestamp = 0L
    /**
     * A missing key or any bad element yields an empty list rather than a partial one.
     */
    val completed = prefs.getString("completed_sessions", null)?.let { runCatching { JSONArray(it).let { arr -> (0 until arr.length()).map { i -> arr.getJSONObject(i).toSessionSnapshot() } }.toMutableList() }.getOrDefault(mutableListOf()) } ?: mutableListOf()

    private companion object {
        private const val COMPLETE_MIN_DURATION_MS = 10_000L
    }

    /**
     * Nulls are written as JSONObject.NULL so that the isNull checks in toSessionSnapshot read
     * them back as null.
     */
    fun SessionSnapshot.toJson() = JSONObject().also { joObj ->
        joObj.put("startSoc", startSoc ?: JSONObject.NULL)
        joObj.put("endSoc", endSoc ?: JSONObject.NULL)
        joObj.put("startTs", startTs ?: JSONObject.NULL)
        joObj.put("endTs", endTs ?: JSONObject.NULL)
    }

    fun JSONObject.toSessionSnapshot() = SessionSnapshot(
        startSoc = if (isNull("startSoc")) null else getInt("startSoc"),
        endSoc = if (isNull("endSoc")) null else getInt("endSoc"),
        startTs = if (isNull("startTs")) null else getLong("startTs"),
        endTs = if (isNull("endTs")) null else getLong("endTs")
    )

    /**
     * Removes the stored pending key; it is called only right after pending is set to null.
     */
    fun savePending() {
        prefs.edit().remove("pending_session").apply()
    }

    fun saveCompleted() {
        val arrSessions = JSONArray()
        completed.forEach { arrSessions.put(it.toJson()) }
        prefs.edit().putString("completed_sessions", arrSessions.toString()).apply()
    }

    fun completeSession(now: Long) {
        synchronized(lock) {
            val session = pending ?: return
            // With neither timestamp, the snapshot cannot be aged, so it is discarded.
            val endTs = session.endTs ?: session.startTs
            if (endTs == null) {
                pending = null
                savePending()
                return
            }
            // For example, endTs 1_000 and now 9_000 give 8_000 < 10_000, so pending is kept for a
            // later call.
            val idleEnough = now - endTs >= COMPLETE_MIN_DURATION_MS
            if (!idleEnough) return
            val startTs = session.startTs
            // A snapshot without startTs is cleared without being recorded.
            if (startTs != null) {
                completed.add(
                    SessionSnapshot(
                        startSoc = session.startSoc,
                        endSoc = session.endSoc,
                        startTs = startTs,
                        endTs = session.endTs ?: startTs
                    )
                )
                val cutoff = ExpiryPredicate(0, now)
                // Entries loaded with a null endTs count as ending at 0, so they are removed here.
                completed.removeAll { cutoff(it) as Boolean }
                // Drops from the front, which holds the oldest entries, so the 20 most recent
                // stay.
                while (completed.size > 20) {
                    completed.removeAt(0)
                }
                saveCompleted()
            }
            pending = null
            savePending()
        }
    }
}
