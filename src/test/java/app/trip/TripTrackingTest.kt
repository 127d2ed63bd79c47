package app.trip

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.KeyEvent
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.norririx.control.FireButtonPressTask
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.launch
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import stubs.StandIns
import app.energy.EnergyDataFiles
import app.energy.EnergyStateStore
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.filterKey
import com.fenvevia.norririx.data.awaitValue
import com.fenvevia.norririx.data.database
import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity
import com.fenvevia.norririx.service.TrackingService
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.car.CarValues

/**
 * The tracking service as the app starts it (the welcome wizard's Done, TrackingService.start), over the
 * stand-in car: its ticks, native trips, the energydata history import and the insights.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class TripTrackingTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val db get() = app.database()
    private val energyDir = File(app.cacheDir, "car/energydata").also {
        System.setProperty(EnergyDataFiles.DIR_PROPERTY, it.path)
    }
    private var service: ServiceController<TrackingService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        // The next test's first tick must be its own.
        TrackingService.tripStateMachine.value = null
        System.clearProperty(EnergyDataFiles.DIR_PROPERTY)
    }

    /** The service from the intent the app handed to startForegroundService. */
    private fun startedService(): TrackingService {
        val intent: Intent = awaitValue("TrackingService started") { shadowOf(app).peekNextStartedService() }
        assertEquals(TrackingService::class.java.name, intent.component!!.className)
        return Robolectric.buildService(TrackingService::class.java, intent).create().startCommand(0, 1)
            .also { service = it }.get()
    }

    /** The energydata file the car writes, with the BYD EnergyConsumption table. */
    private fun writeEnergyData(vararg rows: List<Any>) {
        energyDir.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(File(energyDir, "EnergyData.db"), null).use { e ->
            e.execSQL("CREATE TABLE EnergyConsumption (_id INTEGER PRIMARY KEY, start_timestamp INTEGER, end_timestamp INTEGER, duration INTEGER, trip REAL, electricity REAL, is_deleted INTEGER)")
            for (r in rows) e.execSQL("INSERT INTO EnergyConsumption VALUES (?,?,?,?,?,?,?)", r.toTypedArray())
            e.execSQL("CREATE TABLE tpms (temp_fl INTEGER, temp_fr INTEGER, temp_rl INTEGER, temp_rr INTEGER, press_fl INTEGER)")
            e.execSQL("INSERT INTO tpms VALUES (31, 32, 33, 200, 250)")
        }
    }

    private fun drive(speedKmh: Float, mileageKm: Int, elecKwh: Double) {
        CarValues.setFloat(1013, -1807745016, speedKmh)
        CarValues.set(1011, 555745336, if (speedKmh > 0f) 4 else 1)
        CarValues.setStat("TotalMileage", mileageKm)
        CarValues.setStat("TotalElecCon", elecKwh)
    }

    @Test
    fun wizardDoneStartsServiceThatTicksImportsHistoryComputesInsightsAndStops() {
        StandIns.startAll()
        CarValues.reset()
        val now = System.currentTimeMillis()
        // Five recent trips for the insights, a 0-km stay (an idle drain), a tombstoned and a deleted trip.
        writeEnergyData(
            *(1..5).map { listOf(it, now - it * 3_600_000L, now - it * 3_600_000L + 1_800_000L, 1800, 20.0, 3.0, 0) }.toTypedArray(),
            listOf(6, now - 9 * 3_600_000L, now - 8 * 3_600_000L, 3600, 0.0, 0.4, 0),
            listOf(7, now - 10 * 3_600_000L, now - 9 * 3_600_000L, 3600, 10.0, 1.6, 0),
            listOf(8, now - 11 * 3_600_000L, now - 10 * 3_600_000L, 3600, 8.0, 1.2, 1),
        )
        runBlocking(Dispatchers.IO) { db.tripTombstoneDao().insert(TripTombstoneEntity(7)) }
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get()).also { it.idle(1000) }
        screen.click("Next")
        screen.click("Next")
        screen.click("Done")
        val tracking = startedService()
        assertTrue(TrackingService.isRunning.value)
        assertNotNull(shadowOf(tracking).lastForegroundNotification)

        // The tick reads the stand-in car and publishes the snapshot.
        val first = awaitValue("a tick") { TrackingService.tripStateMachine.value }
        assertEquals(80, first.soc)
        assertEquals(12345.0, first.mileage!!, 0.0)
        // Tyre temperatures from the energydata file; 200 °C is out of range.
        assertEquals(listOf(31, 32, 33, null), listOf(first.tireTempFL, first.tireTempFR, first.tireTempRL, first.tireTempRR))
        CarValues.setStat("ElecPercentage", 77)
        awaitValue("the next tick") { TrackingService.tripStateMachine.value?.takeIf { it.soc == 77 } }

        // History import (the wizard and the service's sync): trips and the idle drain, tombstone and deleted row skipped.
        val trips = awaitValue("imported trips") { runBlocking { db.tripDao().getAllSnapshot() }.takeIf { it.size >= 5 } }
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L), trips.map { it.bydId }.sortedBy { it })
        assertTrue(trips.all { it.closedBy == "energydata" && it.kwhPer100km == 15.0 })
        assertEquals(listOf(0.4), runBlocking { db.idleDrainDao().getAll() }.map { it.kwhConsumed })
        // A trip the car wrote meanwhile is imported when the screen comes on (the service's wake receiver).
        SQLiteDatabase.openDatabase(File(energyDir, "EnergyData.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("INSERT INTO EnergyConsumption VALUES (9, ?, ?, 600, 5.0, 0.75, 0)", arrayOf<Any>(now - 600_000L, now - 60_000L))
        }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        awaitValue("the trip imported on wake") { runBlocking { db.tripDao().getAllSnapshot() }.singleOrNull { it.bydId == 9L } }
        // Insights recomputed by the sync and cached in prefs.
        val title = awaitValue("insights") { app.insightsManager.prefs.getString("insight_v2_7d_title_" + Locale.getDefault().language, null) }
        assertTrue(title.isNotBlank())

        service!!.destroy()
        service = null
        assertFalse(TrackingService.isRunning.value)
        assertNull(TrackingService.instance)
    }

    @Test
    fun serviceRecordsNativeTripWithoutEnergyDataAndResumesItAfterRestart() {
        StandIns.startAll()
        CarValues.reset()
        drive(40f, 1000, 5000.0)
        File(app.filesDir, "vosk/model").mkdirs()
        TrackingService.start(app)
        val tracking = startedService()
        // Start-up steps: the leftover Vosk folder goes, the autoservice catch-up finds the car's service.
        awaitValue("the Vosk folder removed") { File(app.filesDir, "vosk").exists().takeIf { !it } }
        awaitValue("the autoservice catch-up") { tracking.autoserviceState?.takeIf { it } }
        // From the fifth poll on, the moving car has an open trip in last_state.
        awaitValue("an open trip") { runBlocking { db.lastStateDao().getCurrent() }?.takeIf { it.tripStartTs != null } }
        drive(60f, 1025, 5004.5)
        awaitValue("a tick at 1025 km") { TrackingService.tripStateMachine.value?.takeIf { it.mileage == 1025.0 } }
        // Range and consumption: the car's range is published, the trends are the session's kWh/100 km and its kWh.
        assertEquals(320.0, TrackingService.rangeFlow.value!!, 0.0)
        assertEquals(listOf(18.0, 4.5), listOf(TrackingService._consumptionTrend.value, TrackingService._energyTrend.value))
        assertTrue(runBlocking { db.odometerSampleDao().count() } > 0)
        service!!.destroy()
        service = null
        assertTrue(runBlocking { db.tripDao().getAllSnapshot() }.isEmpty())

        drive(0f, 1040, 5006.0)
        TrackingService.start(app)
        val restarted = startedService()
        val trip = awaitValue("the closed trip") { runBlocking { db.tripDao().getAllSnapshot() }.singleOrNull() }
        assertEquals(40.0, trip.distanceKm!!, 1e-9)
        assertEquals(6.0, trip.kwhConsumed!!, 1e-9)
        assertEquals(15.0, trip.kwhPer100km!!, 1e-9)
        assertEquals(80, trip.socStart)
        assertEquals("native_polling", trip.closedBy)
        assertNull(runBlocking { db.lastStateDao().getCurrent() }!!.openTripId)
        // Without the car's range, DoseCalculator's: 80 % of 72.9 kWh over the trip's 15 kWh/100 km.
        CarValues.setStat("ElecDrivingRange", null)
        awaitValue("the computed range") { TrackingService.rangeFlow.value?.takeIf { it != 320.0 } }
        assertEquals(388.8, TrackingService.rangeFlow.value!!, 1e-9)
        // The manual table (range settings) at 5 °C: 19 kWh/100 km and 325 km full, so 162.5 km at 50 %; SoC 0 gives none.
        app.getSharedPreferences("range_settings", 0).edit().putString("mode", "manual").putString("manual_points",
            """[{"temperatureC":0,"consumptionKwhPer100Km":20,"rangeKmAt100Soc":300},{"temperatureC":20,"consumptionKwhPer100Km":16,"rangeKmAt100Soc":400}]""").commit()
        runBlocking { assertEquals(listOf(162.5, null), listOf(restarted.doseCalculator.calculate(50, 5006.0, 5), restarted.doseCalculator.calculate(0, 5006.0, 5))) }
    }

    /** Steering-wheel keys (the accessibility service) and widget buttons fire their rules through the running service. */
    @Test
    fun steeringKeyAndButtonPressFireTheirRulesThroughTheService() {
        StandIns.startAll()
        TrackingService.start(app)
        val tracking = startedService()
        val engine = tracking.automationEngine
        val note = AutomationAction.listToJson(listOf(AutomationAction(label = "N", type = "notification", params = """{"title":"Fired","text":""}""")))
        for ((type, v) in listOf("steering_key" to "88", "button_press" to "3")) runBlocking(Dispatchers.IO) {
            engine.ruleDao.insert(RuleEntity(name = type, triggers = TimelineEntry.listToJson(listOf(TimelineEntry("", "", "==", v, v, sType = type))), actions = note))
        }
        awaitValue("key 88 bound") { engine.boundKeyCodes.value?.takeIf { 88 in it } }
        val keys = Robolectric.buildService(SteeringWheelKeyService::class.java).create()
        assertTrue(keys.get().filterKey(KeyEvent.ACTION_DOWN, 88))
        assertFalse(keys.get().filterKey(KeyEvent.ACTION_DOWN, 87))
        keys.destroy()
        val runs = AtomicReference<Int>()
        tracking.scope.launch(block = FireButtonPressTask(tracking, 3) { runs.set(it) })
        assertEquals(1, awaitValue("the button's run count") { runs.get() })
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitValue("both rules' notifications") { nm.allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == "Fired" }.takeIf { it.size == 2 } }
    }

    /** A tick's car snapshot as the app builds it: official statistics plus live signals. */
    private fun sample(km: Int, soc: Int, elec: Double, speed: Int) = DiParsReader.build(
        OfficialStats(socPercent = soc, totalMileageKm = km, totalElecConKwh = elec),
        mapOf("speed_kmh" to speed, "gear" to if (speed > 0) 4 else 1),
        null,
    )

    /**
     * Energydata liveness: while the car's file is present native recording stays off; a file frozen for
     * 30 days over a second driving session (one strike) is marked dead at the next, and native trips start.
     */
    @Test
    fun frozenEnergyDataFileIsMarkedDeadAndNativeRecordingTakesOver() = runBlocking(Dispatchers.IO) {
        writeEnergyData()
        val old = System.currentTimeMillis() - 40L * 86_400_000L
        energyDir.listFiles()!!.forEach { it.setLastModified(old) }
        val rec = com.fenvevia.norririx.AppModule.tripRecorder(app, db, EnergyDataFiles(app), app.settingsRepository)
        val store = EnergyStateStore(app)
        repeat(4) { rec.processState(sample(1000, 80, 5000.0, 0)) }
        for ((from, soc) in listOf(1000 to 80, 1040 to 75)) {
            rec.processState(sample(from, soc, 5000.0, 40))
            rec.processState(sample(from + 40, soc - 5, 5006.0, 40))
            rec.processState(sample(from + 40, soc - 5, 5006.0, 0))
        }
        assertTrue(db.tripDao().getAllSnapshot().isEmpty())
        assertFalse(store.isDead())
        assertEquals(1, store.prefs.getInt("energydata_dead_streak", 0))
        rec.processState(sample(1080, 70, 5006.0, 40))
        assertTrue(store.isDead())
        rec.processState(sample(1120, 65, 5012.0, 40))
        rec.processState(sample(1120, 65, 5012.0, 0))
        val trip = db.tripDao().getAllSnapshot().single()
        assertEquals(40.0, trip.distanceKm!!, 1e-9)
        assertEquals("native_polling", trip.closedBy)
    }

    @Test
    fun importWithoutEnergyDataDirectoryReportsErrorAndWritesNothing() = runBlocking(Dispatchers.IO) {
        val result = app.historyImporter.importHistory()
        assertEquals(0, result.trips)
        assertTrue(result.error!!.contains(energyDir.path))
        assertTrue(db.tripDao().getAllSnapshot().isEmpty())
        assertTrue(db.idleDrainDao().getAll().isEmpty())
    }
}
