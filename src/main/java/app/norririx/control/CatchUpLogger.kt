package app.norririx.control

import app.repository.SettingsRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The catch-up journal: timestamped lines in the setting catchup_journal, the newest 30 kept. */
class CatchUpLogger(val settings: SettingsRepository) {
    suspend fun log(line: String) {
        val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val existing = settings.getString("catchup_journal", "").lines().filter { it.isNotBlank() }
        settings.saveSetting("catchup_journal", (existing + "$ts $line").takeLast(30).joinToString("\n"))
    }
}
