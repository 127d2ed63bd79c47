package app.split

import app.energy.EnergyStateStore

// Persistent diagnostic journal: timestamped one-line entries kept in the "journal"
// preference, newest 40 retained, consecutive repeats collapsed into an "(xN)" counter.
internal class DiagnosticJournal(private val prefs: EnergyStateStore) : ItemList {
    private val clock: () -> Long = System::currentTimeMillis

    /** Appends [payload] with a timestamp, ring-buffered: newest 40 kept, oldest dropped. */
    @Synchronized
    override fun addItem(payload: String) {
        // Locale.US keeps the stamp at exactly 19 ASCII characters. With the space, the payload
        // starts at index 20.
        val stamp = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            .format(java.util.Date(clock.invoke()))
        val list = getItems().toMutableList()
        // Entry shape is stamp + " " + payload, then an optional " (xN)" repeat count, so the
        // payload starts at index 20. A payload equal to the last entry's bumps its count.
        val last = list.lastOrNull()
        if (last != null && last.length > 20) {
            val repeat = REPEAT_SUFFIX.find(last, 0)
            val lastPayload = if (repeat != null)
                last.removeRange(repeat.range).toString() else last
            if (lastPayload.substring(20) == payload) {
                // For example, "… sync" followed by "sync" becomes "… sync (x2)", then "(x3)". The
                // stamp moves to the latest repeat.
                val count = (repeat?.groupValues?.get(1)?.toIntOrNull() ?: 1) + 1
                list[list.size - 1] = "$stamp $payload (x$count)"
                // The list size is unchanged, so the 40-entry trim is not needed here.
                prefs.prefs.edit().putString("journal", list.joinToString("\n")).apply()
                return
            }
        }
        list.add("$stamp $payload")
        // Keep only the newest 40 entries.
        while (list.size > 40) list.removeAt(0)
        prefs.prefs.edit().putString("journal", list.joinToString("\n")).apply()
    }

    /**
     * This shares the instance monitor with addItem, which calls it reentrantly. An absent or
     * empty preference yields an empty list.
     */
    @Synchronized
    override fun getItems(): List<String> =
        (prefs.prefs.getString("journal", "") ?: "")
            .lines().filterNot { it.isBlank() }

    private companion object {
        val REPEAT_SUFFIX = Regex(" \\(x(\\d+)\\)$")
    }
}
