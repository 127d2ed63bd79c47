package app.norririx.control

import android.content.Context
import android.content.SharedPreferences

/**
 * The charging catch-up anchor (prefs "catchup"): the SOC and mileage at the charger ramp-down
 * that arms a catch-up, and when it was taken. [store] says whether that catch-up is still
 * awaited. An atMillis of 0 means no anchor.
 */
class CatchUpJournal(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("catchup", Context.MODE_PRIVATE)
    val store = CatchUpStore(prefs)

    fun read(): CatchUpAnchor = CatchUpAnchor(
        soc = if (prefs.contains("anchor_soc")) prefs.getInt("anchor_soc", 0) else null,
        mileageKm = if (prefs.contains("anchor_mileage_km")) prefs.getFloat("anchor_mileage_km", 0f).toDouble() else null,
        atMillis = prefs.getLong("anchor_at", 0L),
    )

    /** A new anchor; the catch-up it arms is pending until [store] is cleared. */
    fun anchor(soc: Int?, mileageKm: Double?, atMillis: Long) {
        val e = prefs.edit()
        if (soc != null) e.putInt("anchor_soc", soc) else e.remove("anchor_soc")
        if (mileageKm != null) e.putFloat("anchor_mileage_km", mileageKm.toFloat()) else e.remove("anchor_mileage_km")
        e.putLong("anchor_at", atMillis).putBoolean("pending", true).apply()
    }
}

data class CatchUpAnchor(val soc: Int?, val mileageKm: Double?, val atMillis: Long)

/** Whether the anchored catch-up is still awaited. */
class CatchUpStore(private val prefs: SharedPreferences) {
    fun pending(): Boolean = prefs.getBoolean("pending", false)

    fun setPending(value: Boolean) {
        prefs.edit().putBoolean("pending", value).apply()
    }
}
