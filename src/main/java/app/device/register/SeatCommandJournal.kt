package app.device.register

import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Persistent journal of seat commands, backed by SharedPreferences.
 * Only the last 30 lines are kept so it can't grow without bound.
 */
class SeatCommandJournal(val prefs: SharedPreferences) {

    fun appendJournalLine(line: String) {
        // Locking stops concurrent appends on this instance from reading one list and losing a
        // line.
        synchronized(this) {
            val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            val existing = (prefs.getString("seat_command_journal", "") ?: "")
                    .lines()
                    .filter { !it.isBlank() }
            // Keeps the newest 30; with 30 stored, one append drops the oldest.
            val updated = (existing + "$ts $line").takeLast(30)
            prefs.edit().putString("seat_command_journal", updated.joinToString("\n")).apply()
        }
    }

    fun recordCommand(group: SeatGroup, level: Int, route: RouteKind, outcome: CommandOutcome, readback: String) {
        appendJournalLine("A ${group} lvl=$level ch=${route.name.lowercase()} outcome=$outcome rb=$readback")
    }
}
