/*
 * Builds the Room database for fifteen tables. Each DAO is created lazily from this instance on
 * first request and then reused. The open helper is assembled from the configuration Room passes
 * in, and an invalidation tracker watches the same fifteen tables so observers learn of writes.
 * clearAllTables empties every table in one transaction, then checkpoints the write-ahead log and
 * compacts the file. The converter, migration-spec and auto-migration methods tell Room what to
 * check or apply at build time: converters per DAO, and no auto-migrations.
 */
package com.fenvevia.norririx.data.local.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.fenvevia.norririx.data.local.dao.BatterySnapshotDao
import com.fenvevia.norririx.data.local.dao.BatterySnapshotDaoImpl
import com.fenvevia.norririx.data.local.dao.ChargeDao
import com.fenvevia.norririx.data.local.dao.ChargeDaoImpl
import com.fenvevia.norririx.data.local.dao.ChargePointDao
import com.fenvevia.norririx.data.local.dao.ChargePointDaoImpl
import com.fenvevia.norririx.data.local.dao.FuelDao
import com.fenvevia.norririx.data.local.dao.FuelDaoImpl
import com.fenvevia.norririx.data.local.dao.IdleDrainDao
import com.fenvevia.norririx.data.local.dao.IdleDrainDaoImpl
import com.fenvevia.norririx.data.local.dao.LastStateDao
import com.fenvevia.norririx.data.local.dao.LastStateDaoImpl
import com.fenvevia.norririx.data.local.dao.OdometerSampleDao
import com.fenvevia.norririx.data.local.dao.OdometerSampleDaoImpl
import com.fenvevia.norririx.data.local.dao.PlaceDao
import com.fenvevia.norririx.data.local.dao.PlaceDaoImpl
import com.fenvevia.norririx.data.local.dao.RuleDao
import com.fenvevia.norririx.data.local.dao.RuleDaoImpl
import com.fenvevia.norririx.data.local.dao.RuleLogDao
import com.fenvevia.norririx.data.local.dao.RuleLogDaoImpl
import com.fenvevia.norririx.data.local.dao.SettingsDao
import com.fenvevia.norririx.data.local.dao.SettingsDaoImpl
import com.fenvevia.norririx.data.local.dao.TripDao
import com.fenvevia.norririx.data.local.dao.TripDaoImpl
import com.fenvevia.norririx.data.local.dao.TripPointDao
import com.fenvevia.norririx.data.local.dao.TripPointDaoImpl
import com.fenvevia.norririx.data.local.dao.TripTombstoneDao
import com.fenvevia.norririx.data.local.dao.TripTombstoneDaoImpl
import com.fenvevia.norririx.data.local.dao.VehicleWriteLogDao
import com.fenvevia.norririx.data.local.dao.VehicleWriteLogDaoImpl

import schema.SchemaCallback

/**
 * Each DAO field below holds a Lazy, so an implementation is built only when its accessor is first
 * called. Because lazy uses its default synchronized mode, concurrent first calls still produce a
 * single instance.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each implementation receives this database, through which it runs its queries and
   * transactions.
   */
  private val _tripDao: Lazy<TripDao> = lazy {
    TripDaoImpl(this)
  }

  private val _tripPointDao: Lazy<TripPointDao> = lazy {
    TripPointDaoImpl(this)
  }

  private val _chargeDao: Lazy<ChargeDao> = lazy {
    ChargeDaoImpl(this)
  }

  private val _chargePointDao: Lazy<ChargePointDao> = lazy {
    ChargePointDaoImpl(this)
  }

  private val _fuelDao: Lazy<FuelDao> = lazy {
    FuelDaoImpl(this)
  }

  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDaoImpl(this)
  }

  private val _idleDrainDao: Lazy<IdleDrainDao> = lazy {
    IdleDrainDaoImpl(this)
  }

  private val _batterySnapshotDao: Lazy<BatterySnapshotDao> = lazy {
    BatterySnapshotDaoImpl(this)
  }

  private val _ruleDao: Lazy<RuleDao> = lazy {
    RuleDaoImpl(this)
  }

  private val _ruleLogDao: Lazy<RuleLogDao> = lazy {
    RuleLogDaoImpl(this)
  }

  private val _placeDao: Lazy<PlaceDao> = lazy {
    PlaceDaoImpl(this)
  }

  private val _odometerSampleDao: Lazy<OdometerSampleDao> = lazy {
    OdometerSampleDaoImpl(this)
  }

  private val _lastStateDao: Lazy<LastStateDao> = lazy {
    LastStateDaoImpl(this)
  }

  private val _vehicleWriteLogDao: Lazy<VehicleWriteLogDao> = lazy {
    VehicleWriteLogDaoImpl(this)
  }

  private val _tripTombstoneDao: Lazy<TripTombstoneDao> = lazy {
    TripTombstoneDaoImpl(this)
  }

  /**
   * Room calls this while building the database, and the returned helper opens the file named in
   * config through the factory that config carries.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // SchemaCallback, given this database, fills RoomOpenHelper's delegate slot. RoomOpenHelper
    // compares the two hash strings with the schema identity stored in an existing database file
    // when it opens.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
        SchemaCallback(this), "c2a3ed855fd7492c9c65320cc27dddb4",
        "5232dc55586507527e84b9f7f24179b6")
    // useNoBackupDirectory = false keeps the file in the regular database directory.
    // allowDataLossOnRecovery = false means a file that fails to open is not deleted and
    // recreated.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
      context = config.context,
      name = config.name,
      callback = _openCallback,
      useNoBackupDirectory = false,
      allowDataLossOnRecovery = false
    )
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * With empty shadow-table and view maps, only the fifteen table names passed below can be
   * observed, so a name must match an entity table exactly to be tracked.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<kotlin.String, kotlin.String> = HashMap(0)
    val _viewTables: MutableMap<kotlin.String, kotlin.collections.Set<kotlin.String>> =
        HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "trips", "trip_points", "charges",
        "charge_points", "fuels", "settings", "idle_drains", "battery_snapshots",
        "automation_rules", "automation_log", "places", "odometer_samples", "last_state",
        "vehicle_write_log", "trip_tombstones")
  }

  /**
   * Wipes all data but keeps the schema. It must run off the main thread, because
   * assertNotMainThread throws otherwise.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Foreign-key checks are deferred to commit, so the deletes below may run in any order. By
      // commit every table is empty, so no reference is left dangling.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      // The order and set of tables here mirror the tracker's list, so a new entity table belongs
      // in both.
      _db.execSQL("DELETE FROM `trips`")
      _db.execSQL("DELETE FROM `trip_points`")
      _db.execSQL("DELETE FROM `charges`")
      _db.execSQL("DELETE FROM `charge_points`")
      _db.execSQL("DELETE FROM `fuels`")
      _db.execSQL("DELETE FROM `settings`")
      _db.execSQL("DELETE FROM `idle_drains`")
      _db.execSQL("DELETE FROM `battery_snapshots`")
      _db.execSQL("DELETE FROM `automation_rules`")
      _db.execSQL("DELETE FROM `automation_log`")
      _db.execSQL("DELETE FROM `places`")
      _db.execSQL("DELETE FROM `odometer_samples`")
      _db.execSQL("DELETE FROM `last_state`")
      _db.execSQL("DELETE FROM `vehicle_write_log`")
      _db.execSQL("DELETE FROM `trip_tombstones`")
      // If any DELETE throws, this is skipped and endTransaction rolls every deletion back.
      super.setTransactionSuccessful()
    } finally {
      // The finally block runs after both commit and rollback, so the checkpoint and VACUUM run
      // either way.
      super.endTransaction()
      // A full checkpoint copies the write-ahead log back into the main file before VACUUM
      // rebuilds it, so the freed pages can actually be released.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction. If the caller had already opened an outer one,
      // endTransaction only closed the nested level, and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. Room
   * checks this against the converters supplied to the builder.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(TripDao::class.java, TripDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TripPointDao::class.java, TripPointDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ChargeDao::class.java, ChargeDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ChargePointDao::class.java, ChargePointDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(FuelDao::class.java, FuelDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SettingsDao::class.java, SettingsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(IdleDrainDao::class.java, IdleDrainDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(BatterySnapshotDao::class.java,
        BatterySnapshotDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RuleDao::class.java, RuleDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RuleLogDao::class.java, RuleLogDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(PlaceDao::class.java, PlaceDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(OdometerSampleDao::class.java,
        OdometerSampleDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(LastStateDao::class.java, LastStateDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(VehicleWriteLogDao::class.java,
        VehicleWriteLogDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TripTombstoneDao::class.java,
        TripTombstoneDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so there are no AutoMigrationSpec classes for Room to verify or
   * instantiate.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * No auto-migrations are declared, so a version change relies only on migrations given to
       * the builder.
       */
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading value creates the DAO on the first call and returns that same instance afterwards.
   * Every accessor below follows this pattern.
   */
  public override fun tripDao(): TripDao = _tripDao.value

  public override fun tripPointDao(): TripPointDao = _tripPointDao.value

  public override fun chargeDao(): ChargeDao = _chargeDao.value

  public override fun chargePointDao(): ChargePointDao = _chargePointDao.value

  public override fun fuelDao(): FuelDao = _fuelDao.value

  public override fun settingsDao(): SettingsDao = _settingsDao.value

  public override fun idleDrainDao(): IdleDrainDao = _idleDrainDao.value

  public override fun batterySnapshotDao(): BatterySnapshotDao = _batterySnapshotDao.value

  public override fun ruleDao(): RuleDao = _ruleDao.value

  public override fun ruleLogDao(): RuleLogDao = _ruleLogDao.value

  public override fun placeDao(): PlaceDao = _placeDao.value

  public override fun odometerSampleDao(): OdometerSampleDao = _odometerSampleDao.value

  public override fun lastStateDao(): LastStateDao = _lastStateDao.value

  public override fun vehicleWriteLogDao(): VehicleWriteLogDao = _vehicleWriteLogDao.value

  public override fun tripTombstoneDao(): TripTombstoneDao = _tripTombstoneDao.value
}
