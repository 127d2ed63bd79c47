package app.repository

import android.content.Context
import android.content.SharedPreferences
import app.trip.TripResetSnapshot
import com.fenvevia.norririx.data.local.dao.SettingsDao
import com.fenvevia.norririx.data.local.entity.SettingEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * App settings: text values under string keys in the `settings` table ([dataStore]). Flags are
 * stored as "true"; numbers as their text. Each reader names its own default.
 */
@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    val dataStore: SettingsDao,
) {
    /** The UI-language preferences (app_language), read before the database is open. */
    val prefs: SharedPreferences = context.getSharedPreferences("norririx_locale", Context.MODE_PRIVATE)

    private val _placeIds = MutableStateFlow<List<Long>>(emptyList())

    /** Ids of the places currently defined, as last reported by the places list. */
    val placeIds: StateFlow<List<Long>> get() = _placeIds

    suspend fun getString(key: String, default: String): String = dataStore.get(key) ?: default

    suspend fun save(key: String, value: String) {
        dataStore.set(SettingEntity(key, value))
    }

    suspend fun saveSetting(key: String, value: String) = save(key, value)

    suspend fun saveString(key: String, value: String) = save(key, value)

    /** Writes all values in one transaction. */
    suspend fun saveValues(values: Map<String, String>) {
        dataStore.setAll(values.map { (key, value) -> SettingEntity(key, value) })
    }

    suspend fun setFlag(key: String, value: String) = save(key, value)

    suspend fun setMigrationDone(key: String, value: String) = save(key, value)

    private suspend fun isFlagSet(key: String): Boolean = getString(key, "false") == "true"

    suspend fun isDriveModeMigrated(): Boolean = isFlagSet(KEY_DRIVEMODE_MIGRATION)

    suspend fun isInsightMigrationDone(): Boolean = isFlagSet(KEY_INSIGHT_MIGRATION)

    suspend fun isPhantomRowsMigrated(): Boolean = isFlagSet(KEY_PHANTOM_ROWS_MIGRATION)

    suspend fun isSetupCompleted(): Boolean = isFlagSet(KEY_SETUP_COMPLETED)

    suspend fun markSetupComplete() = save(KEY_SETUP_COMPLETED, "true")

    /**
     * Moves values an older version kept in the default shared preferences into the settings
     * table. A key already in the table keeps its value; the old file is emptied, so a later run
     * finds nothing to move.
     */
    suspend fun migrateLegacyPrefs() {
        val legacy = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        val entries = legacy.all
        if (entries.isEmpty()) return
        val moved = entries.mapNotNull { (key, value) ->
            if (value == null || dataStore.get(key) != null) null else SettingEntity(key, value.toString())
        }
        if (moved.isNotEmpty()) dataStore.setAll(moved)
        legacy.edit().clear().apply()
    }

    /**
     * Records the first sync of this installation. Returns true only on the run that records it,
     * false on every later one.
     */
    suspend fun syncInitialState(): Boolean {
        if (isFlagSet(KEY_INITIAL_SYNC_DONE)) return false
        save(KEY_INITIAL_SYNC_DONE, "true")
        return true
    }

    suspend fun getDataSource(): DataSource =
        DataSource.entries.firstOrNull { it.key == getString("data_source", DataSource.AUTO.key) } ?: DataSource.AUTO

    /** Usable battery capacity; an unparsable value falls back to 72.9. */
    suspend fun getBatteryCapacityKwh(): Double =
        getString("battery_capacity_kwh", "72.9").toDoubleOrNull() ?: 72.9

    suspend fun getTripHistory(): String = getString("trip_history", "")

    /**
     * Price per kWh for trip costs: "home" reads home_tariff, "dc" reads dc_tariff, anything else
     * is the rate itself. Null when the chosen value is not a number.
     */
    suspend fun getTariff(): Double? =
        when (val choice = getString("trip_cost_tariff", "home")) {
            "home" -> getString("home_tariff", "0.20").toDoubleOrNull()
            "dc" -> getString("dc_tariff", "0.73").toDoubleOrNull()
            else -> choice.toDoubleOrNull()
        }

    suspend fun getCarType(): String = getString("car_type", "ev")

    suspend fun getAvgConsumption(): String = getString("avg_consumption", "")

    suspend fun getAvgCost(): String = getString("avg_cost", "")

    suspend fun getAvgDistance(): String = getString("avg_distance", "")

    suspend fun getAvgSpeed(): String = getString("avg_speed", "")

    /** The car type now: "dmi" is [VehicleType.DMI], anything else [VehicleType.EV]. */
    suspend fun observeVehicleType(): VehicleType =
        if (getCarType() == "dmi") VehicleType.DMI else VehicleType.EV

    /** All settings as a key to value map, again after every change. */
    fun observeSettings(): Flow<Map<String, String>> =
        dataStore.getAll().map { rows -> rows.associate { it.key to it.value } }

    /**
     * The reset point of trip counter [n] (keys `trip{n}_reset_ts`, `_corr_km`, `_corr_kwh`,
     * `_corr_ms`, `_corr_excl`), or null when the counter was never reset.
     */
    suspend fun loadTripReset(n: Int): TripResetSnapshot? {
        val prefix = "trip$n"
        val resetTime = dataStore.get("${prefix}_reset_ts")?.toLongOrNull() ?: return null
        return TripResetSnapshot(
            resetTime = resetTime,
            correctionDistanceKm = getString("${prefix}_corr_km", "0").toDoubleOrNull() ?: 0.0,
            correctionEnergyKwh = getString("${prefix}_corr_kwh", "0").toDoubleOrNull() ?: 0.0,
            correctionT0Ms = getString("${prefix}_corr_ms", "0").toLongOrNull() ?: 0L,
            excluded = getString("${prefix}_corr_excl", "0") == "1",
        )
    }

    /** Odometer correction factor applied to counted distances; 1.0 when unset. */
    suspend fun loadCorrection(): Double = getString("odometer_correction", "1.0").toDoubleOrNull() ?: 1.0

    fun onPlacesChanged(ids: List<Long>) {
        _placeIds.value = ids
    }

    companion object {
        const val KEY_SETUP_COMPLETED = "setup_completed"
        const val KEY_INITIAL_SYNC_DONE = "initial_sync_done"
        const val KEY_DRIVEMODE_MIGRATION = "drivemode_rule_migration_v2"
        const val KEY_INSIGHT_MIGRATION = "insight_cache_v2_migration_done"
        const val KEY_PHANTOM_ROWS_MIGRATION = "migration_v2_4_17_done"
    }
}
