package com.fenvevia.norririx.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvevia.norririx.data.local.dao.BatterySnapshotDao
import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.ChargePointDao
import com.fenvevia.norririx.data.local.dao.FuelDao
import com.fenvevia.norririx.data.local.dao.IdleDrainDao
import com.fenvevia.norririx.data.local.dao.LastStateDao
import com.fenvevia.norririx.data.local.dao.OdometerSampleDao
import com.fenvevia.norririx.data.local.dao.PlaceDao
import com.fenvevia.norririx.data.local.dao.RuleDao
import com.fenvevia.norririx.data.local.dao.RuleLogDao
import com.fenvevia.norririx.data.local.dao.SettingsDao
import com.fenvevia.norririx.data.local.dao.TripDao
import com.fenvevia.norririx.data.local.dao.TripPointDao
import com.fenvevia.norririx.data.local.dao.TripTombstoneDao
import com.fenvevia.norririx.data.local.dao.VehicleWriteLogDao
import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.ChargePointEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import com.fenvevia.norririx.data.local.entity.IdleDrainEntity
import com.fenvevia.norririx.data.local.entity.LastStateEntity
import com.fenvevia.norririx.data.local.entity.OdometerSampleEntity
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import com.fenvevia.norririx.data.local.entity.SettingEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity
import com.fenvevia.norririx.data.local.entity.VehicleWriteLogEntity

/**
 * The app's one database, `norririx.db`. Built with
 * `Room.databaseBuilder(context, AppDatabase::class.java, "norririx.db")`; Room instantiates
 * [AppDatabase_Impl].
 */
@Database(
    entities = [
        TripEntity::class, TripPointEntity::class, ChargeEntity::class, ChargePointEntity::class,
        FuelEntity::class, SettingEntity::class, IdleDrainEntity::class, BatterySnapshotEntity::class,
        RuleEntity::class, RuleLogEntity::class, PlaceEntity::class, OdometerSampleEntity::class,
        LastStateEntity::class, VehicleWriteLogEntity::class, TripTombstoneEntity::class,
    ],
    version = AppDatabase.VERSION,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tripDao(): TripDao

    abstract fun tripPointDao(): TripPointDao

    abstract fun chargeDao(): ChargeDao

    abstract fun chargePointDao(): ChargePointDao

    abstract fun fuelDao(): FuelDao

    abstract fun settingsDao(): SettingsDao

    abstract fun idleDrainDao(): IdleDrainDao

    abstract fun batterySnapshotDao(): BatterySnapshotDao

    abstract fun ruleDao(): RuleDao

    abstract fun ruleLogDao(): RuleLogDao

    abstract fun placeDao(): PlaceDao

    abstract fun odometerSampleDao(): OdometerSampleDao

    abstract fun lastStateDao(): LastStateDao

    abstract fun vehicleWriteLogDao(): VehicleWriteLogDao

    abstract fun tripTombstoneDao(): TripTombstoneDao

    /**
     * The schema delegate lives outside this class ([schema.SchemaCallback]), so it reaches the
     * protected open-time steps through these: keep the opened connection, start the invalidation
     * tracker (without it no Flow query re-emits after a write) and run the builder's callbacks.
     */
    fun onDatabaseOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
    }

    fun onDatabaseCreated(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onCreate(db) }
    }

    fun onTablesDropped(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onDestructiveMigration(db) }
    }

    companion object {
        const val VERSION = 19
        const val NAME = "norririx.db"
    }
}
