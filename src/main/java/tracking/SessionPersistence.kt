package tracking

import android.content.Context
import app.norririx.control.PersistedSession

/**
 * The running session kept in prefs "norririx_widget_session", so a restart within the session
 * gap resumes it; doubles are stored as their raw bits (*_v2_bits).
 */
class SessionPersistence(context: Context) {
    private val prefs = context.getSharedPreferences("norririx_widget_session", Context.MODE_PRIVATE)

    fun update(sessionId: Long, startSoc: Int?, mileageStartKm: Double?, elecStartKwh: Double?) {
        prefs.edit().apply {
            putLong("session_started_at", sessionId)
            putLong("last_active_ts", System.currentTimeMillis())
            if (startSoc != null) putInt("start_soc", startSoc) else remove("start_soc")
            if (mileageStartKm != null) putLong("mileage_start_v2_bits", mileageStartKm.toRawBits()) else remove("mileage_start_v2_bits")
            if (elecStartKwh != null) putLong("elec_start_v2_bits", elecStartKwh.toRawBits()) else remove("elec_start_v2_bits")
        }.apply()
    }

    fun load(): PersistedSession? {
        val started = prefs.getLong("session_started_at", 0L)
        if (started <= 0L) return null
        return PersistedSession(
            sessionStartedAt = started,
            lastActiveTs = prefs.getLong("last_active_ts", started),
            mileageStartKm = if (prefs.contains("mileage_start_v2_bits")) Double.fromBits(prefs.getLong("mileage_start_v2_bits", 0L)) else null,
            elecStartKwh = if (prefs.contains("elec_start_v2_bits")) Double.fromBits(prefs.getLong("elec_start_v2_bits", 0L)) else null,
        )
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
