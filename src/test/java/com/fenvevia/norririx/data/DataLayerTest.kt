package com.fenvevia.norririx.data

import android.content.Context
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.automation.model.TimelineEntry
import app.repository.VehicleType
import com.fenvevia.norririx.`DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl`
import com.fenvevia.norririx.MigrationJob
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.data.local.DataThinningWorker
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Polls [value] until it is non-null (30 s at most): the app's start-up jobs run on background threads,
 * and on the main thread the main looper runs meanwhile (view models, WorkManager's callbacks).
 */
internal fun <T : Any> awaitValue(what: String, value: () -> T?): T {
    repeat(600) {
        runCatching(value).getOrNull()?.let { return it }
        Thread.sleep(50)
        if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
    throw AssertionError("timed out waiting for $what")
}

/** The app's own database, from the singleton component NorririxApp was injected from. */
internal fun NorririxApp.database(): AppDatabase =
    `DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl`.appDatabaseProvider(
        generatedComponent() as `DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl`,
    ).get()

/**
 * WorkManager keeps its instance in statics, which outlive one test's Application under Robolectric:
 * dropped after a test, the next app start builds its own through its Configuration.Provider.
 */
internal fun forgetWorkManager() {
    val impl = Class.forName("androidx.work.impl.WorkManagerImpl")
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) impl.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
}

/** The data layer as the app's start uses it: Hilt's database, MigrationJob, settings and the thinning worker. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val settings get() = app.settingsRepository

    @After
    fun forgetWork() = forgetWorkManager()

    /** The start's MigrationJob has run to its end once its last flags are stored. */
    private fun awaitStartMigration() = awaitValue("the start's migrations") {
        runBlocking { settings.isPhantomRowsMigrated() && settings.isDriveModeMigrated() && settings.isInsightMigrationDone() }
            .takeIf { it }
    }

    @Test
    fun appStartOpensDatabaseRunsMigrationsAndSchedulesThinning() = runBlocking(Dispatchers.IO) {
        awaitStartMigration()
        val db = app.database()
        val tables = db.openHelper.readableDatabase
            .query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')")
            .use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
        assertEquals(tables.toString(), 15, tables.size)
        assertEquals(AppDatabase.NAME, db.openHelper.databaseName)
        // Flow queries emit again after a write.
        val next = async { withTimeout(10_000) { db.tripDao().getAll().first { it.isNotEmpty() } } }
        db.tripDao().insert(TripEntity(startTs = 1_000L, endTs = 2_000L, distanceKm = 12.5))
        assertEquals(12.5, next.await().single().distanceKm!!, 0.0)
        // The first sync is recorded once, by the start.
        assertFalse(settings.syncInitialState())
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("data_thinning").get().single()
        assertTrue(work.state.toString(), work.state == WorkInfo.State.ENQUEUED || work.state == WorkInfo.State.RUNNING)
    }

    @Test
    fun nextStartMigratesLegacyPrefsPhantomChargesAndDriveModeRulesOnce() = runBlocking(Dispatchers.IO) {
        awaitStartMigration()
        val db = app.database()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit(commit = true) {
            putString("currency", "EUR")
            putString("setup_completed", "legacy")
        }
        settings.save("setup_completed", "true")
        app.chargeDao.insert(ChargeEntity(startTs = 1L, endTs = 2L, source = "autoservice", socStart = 50, socEnd = 50))
        app.chargeDao.insert(ChargeEntity(startTs = 3L, endTs = 4L, source = "autoservice", socStart = 40, socEnd = 80))
        app.chargeDao.insert(ChargeEntity(startTs = 5L, endTs = 6L, source = "manual"))
        val zero = TimelineEntry("DriveMode", "驾驶模式", "==", "0", "Drive mode")
        val ruleId = db.ruleDao().insert(RuleEntity(name = "eco", triggers = TimelineEntry.listToJson(listOf(zero, zero.copy(key = "Gear"))), actions = "[]"))
        settings.setMigrationDone("migration_v2_4_17_done", "false")
        settings.setFlag("drivemode_rule_migration_v2", "false")
        ShadowLog.clear()

        MigrationJob(app).invoke(this)
        assertEquals(listOf(5L, 3L), app.chargeDao.getAll().first().map { it.startTs })
        assertTrue(ShadowLog.getLogsForTag("NorririxApp").any { it.msg == "v2.4.17 migration: removed 1 phantom autoservice rows" })
        assertEquals(listOf("3", "0"), TimelineEntry.listFromJson(db.ruleDao().getById(ruleId)!!.triggers).map { it.value })
        assertEquals("EUR", settings.getString("currency", "CNY"))
        assertTrue(settings.isSetupCompleted())

        // Done flags stored: a later start leaves new rows alone.
        app.chargeDao.insert(ChargeEntity(startTs = 7L, endTs = 8L, source = "autoservice", socStart = 60, socEnd = 60))
        db.ruleDao().update(db.ruleDao().getById(ruleId)!!.copy(triggers = TimelineEntry.listToJson(listOf(zero))))
        MigrationJob(app).invoke(this)
        assertEquals(listOf(7L, 5L, 3L), app.chargeDao.getAll().first().map { it.startTs })
        assertEquals("0", TimelineEntry.listFromJson(db.ruleDao().getById(ruleId)!!.triggers).single().value)
    }

    @Test
    fun startOverTheOldVersionsPrefsMigratesThenSyncsThenStartsTracking() {
        awaitStartMigration()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit(commit = true) { putString("setup_completed", "true") }
        runBlocking(Dispatchers.IO) { settings.save("initial_sync_done", "false") }
        shadowOf(app).clearStartedServices()
        app.onCreate()
        val started = awaitValue("TrackingService started") { shadowOf(app).peekNextStartedService() }
        assertEquals("com.fenvevia.norririx.service.TrackingService", started.component!!.className)
        // The migration's first sync finished the history import
        awaitValue("import finished") { app.getSharedPreferences("trip_import", Context.MODE_PRIVATE).all["import_finished_at"] }
    }

    @Test
    fun settingsTariffCarTypeTripResetAndCapacityRules() = runBlocking(Dispatchers.IO) {
        assertEquals(0.20, settings.getTariff()!!, 1e-9)
        settings.saveValues(mapOf("trip_cost_tariff" to "dc", "dc_tariff" to "0.55"))
        assertEquals(0.55, settings.getTariff()!!, 1e-9)
        settings.saveSetting("trip_cost_tariff", "0.31")
        assertEquals(0.31, settings.getTariff()!!, 1e-9)
        settings.saveSetting("trip_cost_tariff", "abc")
        assertNull(settings.getTariff())
        assertEquals(VehicleType.EV, settings.observeVehicleType())
        settings.saveString("car_type", "dmi")
        assertEquals(VehicleType.DMI, settings.observeVehicleType())
        assertNull(settings.loadTripReset(1))
        settings.saveValues(mapOf("trip1_reset_ts" to "1000", "trip1_corr_km" to "2.5", "trip1_corr_excl" to "1"))
        val reset = settings.loadTripReset(1)!!
        assertEquals(1000L, reset.resetTime)
        assertEquals(2.5, reset.correctionDistanceKm, 0.0)
        assertTrue(reset.excluded)
        settings.save("battery_capacity_kwh", "lots")
        assertEquals(72.9, settings.getBatteryCapacityKwh(), 0.0)
    }

    @Test
    fun thinningWorkerFromTheAppsFactoryKeepsOnePointPerIntervalOfOldPoints() {
        val db = app.database()
        val now = System.currentTimeMillis()
        val tripId = runBlocking(Dispatchers.IO) {
            settings.save(DataThinningWorker.KEY_INTERVAL_S, "5")
            db.tripDao().insert(TripEntity(startTs = 0L, endTs = 1L)).also { tripId ->
                db.tripPointDao().insertAll((0 until 10).map { TripPointEntity(tripId = tripId, ts = it * 1_000L, lat = 0.0, lon = 0.0) } +
                    (0 until 3).map { TripPointEntity(tripId = tripId, ts = now - it * 1_000L, lat = 0.0, lon = 0.0) })
            }
        }
        // This app's WorkManager, through the app's Configuration.Provider.
        forgetWorkManager()
        val request = OneTimeWorkRequestBuilder<DataThinningWorker>().build()
        val wm = WorkManager.getInstance(app)
        wm.enqueue(request)
        val done = awaitValue("the thinning work") { wm.getWorkInfoById(request.id).get()?.takeIf { it.state.isFinished } }
        assertEquals(WorkInfo.State.SUCCEEDED, done.state)
        // Old points: 0 s and 5 s stay (one per 5 s), the last 3 are younger than 30 days and all stay.
        assertEquals(listOf(0L, 5_000L, now - 2_000L, now - 1_000L, now), runBlocking { db.tripPointDao().getByTripId(tripId) }.map { it.ts }.sorted())
    }
}
