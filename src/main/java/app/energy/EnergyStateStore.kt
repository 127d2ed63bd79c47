package app.energy

import android.content.Context
import android.content.SharedPreferences

/**
 * Persisted liveness state of the car's energydata file: stored fingerprint, dead flag, strike
 * streak and pending-driving flag (keys energydata_*).
 */
class EnergyStateStore(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("energydata_state", Context.MODE_PRIVATE)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun isDead(): Boolean = prefs.getBoolean("energydata_dead", false)

    /** Clears the dead flag and the strike history. */
    fun clearDead() {
        prefs.edit()
            .remove("energydata_dead")
            .remove("energydata_dead_streak")
            .remove("energydata_last_increment_ts")
            .apply()
    }

    /** Whether the stored state can be read. */
    fun isStateValid(): Boolean = prefs.all != null

    fun isAvailable(): Boolean = isStateValid()

    /** Stored (mtime, size), or null when none was stored. */
    fun storedFingerprint(): Pair<Long, Long>? {
        if (!prefs.contains("energydata_fp_mtime") || !prefs.contains("energydata_fp_size")) return null
        return Pair(prefs.getLong("energydata_fp_mtime", 0L), prefs.getLong("energydata_fp_size", 0L))
    }

    fun fingerprint(): Pair<Long, Long>? = storedFingerprint()
}
