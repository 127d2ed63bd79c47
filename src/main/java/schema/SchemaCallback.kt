package schema

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvevia.norririx.data.local.database.AppDatabase

/**
 * Room's open-helper delegate for [AppDatabase] (schema version 19): creates and drops the 15
 * tables and hands the opened connection back to the database.
 */
class SchemaCallback(private val database: AppDatabase) : RoomOpenHelper.Delegate(AppDatabase.VERSION) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        CREATE_STATEMENTS.forEach { db.execSQL(it) }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2a3ed855fd7492c9c65320cc27dddb4')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
        database.onTablesDropped(db)
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        database.onDatabaseCreated(db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onDatabaseOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {
    }

    /** Every table must be present; a missing one fails the open. */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for (table in TABLES) {
            val found = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf<Any?>(table)).use { it.moveToFirst() }
            if (!found) {
                return RoomOpenHelper.ValidationResult(false, "$table missing from the database")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }

    companion object {
        val TABLES = listOf(
            "trips", "trip_points", "charges", "charge_points", "fuels", "settings", "idle_drains",
            "battery_snapshots", "automation_rules", "automation_log", "places", "odometer_samples",
            "last_state", "vehicle_write_log", "trip_tombstones",
        )

        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_ts` INTEGER NOT NULL, `end_ts` INTEGER, `distance_km` REAL, `kwh_consumed` REAL, `kwh_per_100km` REAL, `soc_start` INTEGER, `soc_end` INTEGER, `cost` REAL, `avg_speed_kmh` REAL, `exterior_temp` INTEGER, `is_complete` INTEGER NOT NULL, `closed_by` TEXT, `byd_id` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `trip_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trip_id` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `speed_kmh` REAL)",
            "CREATE TABLE IF NOT EXISTS `charges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_ts` INTEGER NOT NULL, `end_ts` INTEGER, `soc_start` INTEGER, `soc_end` INTEGER, `kwh_charged` REAL, `kwh_from_soc` REAL, `type` TEXT, `cost` REAL, `status` TEXT NOT NULL, `source` TEXT NOT NULL, `cell_voltage_max` REAL, `cell_voltage_min` REAL, `voltage_12v` REAL)",
            "CREATE TABLE IF NOT EXISTS `charge_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `charge_id` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `soc` INTEGER, `power_kw` REAL)",
            "CREATE TABLE IF NOT EXISTS `fuels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_ts` INTEGER NOT NULL, `liters` REAL, `price_per_liter` REAL, `cost` REAL, `fuel_level_start` INTEGER, `fuel_level_end` INTEGER, `note` TEXT)",
            "CREATE TABLE IF NOT EXISTS `settings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))",
            "CREATE TABLE IF NOT EXISTS `idle_drains` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_ts` INTEGER NOT NULL, `end_ts` INTEGER, `soc_start` INTEGER, `soc_end` INTEGER, `kwh_consumed` REAL)",
            "CREATE TABLE IF NOT EXISTS `battery_snapshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `odometer_km` REAL, `soc_start` INTEGER NOT NULL, `soc_end` INTEGER NOT NULL, `kwh_charged` REAL NOT NULL, `calculated_capacity_kwh` REAL, `soh_percent` REAL, `cell_delta_v` REAL, `bat_temp_avg` REAL, `charge_id` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `automation_rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `trigger_logic` TEXT NOT NULL, `triggers` TEXT NOT NULL, `actions` TEXT NOT NULL, `cooldown_seconds` INTEGER NOT NULL, `require_park` INTEGER NOT NULL, `confirm_before_execute` INTEGER NOT NULL, `fire_once_per_trip` INTEGER NOT NULL, `play_sound` INTEGER NOT NULL, `trigger_count` INTEGER NOT NULL, `last_triggered` INTEGER, `created_at` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `automation_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rule_id` INTEGER NOT NULL, `rule_name` TEXT NOT NULL, `fired_at` INTEGER NOT NULL, `trigger` TEXT NOT NULL, `actions_json` TEXT NOT NULL, `success` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `places` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `radius_m` REAL NOT NULL, `created_at` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `odometer_samples` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mileage_km` REAL NOT NULL, `total_elec_kwh` REAL, `soc_percent` INTEGER, `session_id` INTEGER, `ts` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `last_state` (`id` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `soc` INTEGER, `mileage` REAL, `total_elec` REAL, `power_state` INTEGER, `trip_start_ts` INTEGER, `open_trip_id` INTEGER, `trip_start_soc` INTEGER, `trip_start_mileage` REAL, `trip_start_total_elec` REAL, `trip_count` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `vehicle_write_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ts` INTEGER NOT NULL, `actionName` TEXT NOT NULL, `dev` INTEGER NOT NULL, `fid` INTEGER NOT NULL, `requested` INTEGER NOT NULL, `readback` INTEGER, `status` INTEGER NOT NULL, `error` TEXT, `validated` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `trip_tombstones` (`byd_id` INTEGER NOT NULL, PRIMARY KEY(`byd_id`))",
        )
    }
}
