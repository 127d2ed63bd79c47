package app.dashboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import app.battery.vm.BatteryViewModel
import androidx.test.core.app.ApplicationProvider
import com.fenvevia.norririx.`DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl` as Singleton
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.BatterySnapshotEntity
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.FuelEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.service.TrackingService
import app.trip.summary.DiParsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import stubs.StandIns
import stubs.car.CarValues
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The dashboard and the charges-and-fuel screen, opened from the app's start over rows put in the app's database. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class DashboardTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val db: AppDatabase = Singleton.appDatabaseProvider(app.generatedComponent() as Singleton).get()
    private val now = System.currentTimeMillis()
    private val yearAgo = now - 400L * 86_400_000L
    private val thisMonth = SimpleDateFormat("yyyy-MM", Locale.US).format(Date(now))
    private val oldMonth = SimpleDateFormat("yyyy-MM", Locale.US).format(Date(yearAgo))

    private fun setUp(data: suspend () -> Unit = {}) = runBlocking(Dispatchers.IO) {
        app.settingsRepository.markSetupComplete()
        data()
    }

    private suspend fun snapshot() = db.batterySnapshotDao().insert(BatterySnapshotEntity(timestamp = now, socStart = 20, socEnd = 80, kwhCharged = 40.0, calculatedCapacityKwh = 67.4, sohPercent = 92.5))

    private fun start(): Pair<MainActivity, Screen> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity)
        screen.idle(1000)
        screen.waitFor("Recent trips")
        return activity to screen
    }

    @Test
    fun dashboardShowsChipsSummaryAndRecentTrips() {
        setUp {
            db.tripDao().insert(TripEntity(startTs = now - 120_000, endTs = now - 60_000, distanceKm = 20.0, kwhConsumed = 3.0, cost = 1.5))
            db.tripDao().insert(TripEntity(startTs = yearAgo, endTs = yearAgo + 3_600_000, distanceKm = 100.0, kwhConsumed = 15.0, cost = 9.0))
            snapshot()
            // The background picture set in settings: a magenta one
            val bg = File(app.filesDir, "bg.png")
            bg.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            app.getSharedPreferences("settings_ui", 0).edit().putString("dashboard_bg_path", bg.path).commit()
        }
        val (activity, screen) = start()
        val texts = screen.waitFor("20.0")
        val v = activity.window.decorView
        val px = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).let { b -> v.draw(Canvas(b)); IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) } }
        // The picture shows through the summary card (alpha 0.92): a tenth of the screen at least is tinted magenta
        assertTrue(px.count { Color.red(it) - Color.green(it) > 8 && Color.blue(it) - Color.green(it) > 8 } > px.size / 10)
        for (t in listOf("Car type", "DMI", "EV", "Today", "Week", "Month", "Year", "All", "Recent trips", "Trip 1", "Trip 2"))
            assertTrue("$t in $texts", t in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("Figures are estimates") })
        // Period chips: trips counted since the period's start
        screen.click("Today")
        screen.waitFor("Trips: 1")
        screen.click("All")
        screen.waitFor("Trips: 2")
        // Car type chip: saved, and the fuel card of a DM-i shows the car's fuel readings
        screen.click("DMI")
        val blank = DiParsData::class.java.constructors.single().let { it.newInstance(*arrayOfNulls<Any>(it.parameterCount)) } as DiParsData
        TrackingService.tripStateMachine.value = blank.copy(fuelPercent = 55, fuelDrivingRangeKm = 420, hevMileageKm = 12345)
        for (t in listOf("Fuel level", "55%", "420", "12.3")) screen.waitFor(t)
        TrackingService.tripStateMachine.value = null
        screen.waitFor { runBlocking { app.settingsRepository.getString("car_type", "") } == "dmi" }
        // The battery card opens the battery-health dialog
        screen.click("Battery temp.")
        screen.waitFor("Battery health")
        // Lifetime figures from the latest battery snapshot
        screen.waitFor("92.5%")
        screen.waitFor("67.4 kWh")
        // A tap closes it
        screen.click("Battery health")
        screen.waitFor("Battery health", present = false)
    }

    @Test
    fun emptyDashboardAndTripCounterReset() {
        // A battery insight cached a year ago: stale, so it is recomputed, and under 5 trips it goes
        val cache = app.getSharedPreferences("insights_cache", 0)
        val title = "insight_v2_7d_title_" + Locale.getDefault().language
        setUp { cache.edit().putString(title, "Old insight").putLong("insight_v2_7d_ts", yearAgo).commit() }
        val (activity, screen) = start()
        screen.waitFor("No trips yet")
        assertTrue(screen.waitFor { cache.getString(title, null) == null }.none { it == "Old insight" })
        val vm = ViewModelProvider(activity)[InsightsViewModel::class.java]
        // Let its start-up jobs load the saved reset points first
        for (i in 0 until 20) { Thread.sleep(100); screen.idle(100) }
        runBlocking { vm.resetTrip() }
        val settings = app.settingsRepository
        runBlocking {
            assertTrue(settings.getString("trip1_reset_ts", "").toLong() >= now)
            // No tracking session: the correction is zero and marked excluded
            assertEquals("0.0", settings.getString("trip1_corr_km", ""))
            assertEquals("1", settings.getString("trip1_corr_excl", ""))
            assertEquals("", settings.getString("trip2_reset_ts", ""))
        }
        // A trip after the reset counts on trip counter 1, none before it
        runBlocking(Dispatchers.IO) {
            db.tripDao().insert(TripEntity(startTs = now - 86_400_000L, endTs = now - 86_000_000L, distanceKm = 50.0, kwhConsumed = 8.0))
            db.tripDao().insert(TripEntity(startTs = System.currentTimeMillis() + 1_000, endTs = System.currentTimeMillis() + 61_000, distanceKm = 12.0, kwhConsumed = 2.0))
        }
        for (i in 0 until 100) {
            if (vm.uiState.value.trip1?.tripCount == 1) break
            Thread.sleep(100); screen.idle(100)
        }
        assertEquals(1, vm.uiState.value.trip1?.tripCount)
        assertEquals(12.0, vm.uiState.value.trip1!!.totalKm, 0.5)
    }

    @Test
    fun liveValuesFromTheTrackingServiceAndNewTrips() {
        setUp()
        val (_, screen) = start()
        screen.waitFor("Offline")
        try {
            // Connected but not tracking: online, with the vehicle-data warning
            TrackingService.connected.value = true
            screen.waitFor("Online")
            screen.waitFor("Vehicle data offline")
            TrackingService.tracking.value = true
            screen.waitFor("Vehicle data offline", present = false)
        } finally {
            TrackingService.connected.value = false
            TrackingService.tracking.value = false
        }
        // A trip recorded while the dashboard is open joins the recent trips
        runBlocking(Dispatchers.IO) { db.tripDao().insert(TripEntity(startTs = now - 600_000, endTs = now - 300_000, distanceKm = 33.3, kwhConsumed = 5.0)) }
        screen.waitFor("33.3")
        screen.waitFor("No trips yet", present = false)
    }

    @Test
    fun headerOnlineWithVehicleDataWhileTheParkedCarAnswers() {
        StandIns.startAll()
        CarValues.reset()
        setUp()
        TrackingService.start(app)
        val service = Robolectric.buildService(TrackingService::class.java, shadowOf(app).peekNextStartedService()).create().startCommand(0, 1)
        try {
            val (_, screen) = start()
            screen.waitFor("Online")
            screen.idle(3000)
            val texts = screen.waitFor("Online")
            assertFalse(texts.toString(), "Vehicle data offline" in texts)
            assertFalse(TrackingService.activeFlag.value)
        } finally {
            service.destroy()
            TrackingService.tripStateMachine.value = null
        }
    }

    @Test
    fun donationPromptAfterTheVersionWasSeenAndItsOptOut() {
        setUp()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        app.getSharedPreferences("update_prefs", 0).edit().putString("last_seen_version", version).commit()
        val (_, screen) = start()
        screen.waitFor("Already donated")
        screen.click("Already donated")
        screen.waitFor("Already donated", present = false)
        assertTrue(app.getSharedPreferences("donation_prefs", 0).getBoolean("donation_optout", false))
    }

    @Test
    fun chargesAndFuelByMonthAndDay() {
        setUp {
            app.settingsRepository.saveValues(mapOf("car_type" to "dmi"))
            app.chargeDao.insert(ChargeEntity(startTs = now - 60_000, endTs = now, type = "AC", socStart = 20, socEnd = 80, kwhCharged = 40.0, cost = 8.0, source = "manual"))
            app.chargeDao.insert(ChargeEntity(startTs = yearAgo, endTs = yearAgo + 60_000, type = "DC", socStart = 10, socEnd = 90, kwhCharged = 50.0, cost = 30.0, source = "autoservice"))
            db.fuelDao().insert(FuelEntity(startTs = now - 30_000, liters = 30.0, pricePerLiter = 8.0, cost = 240.0))
            snapshot()
            for (h in 1..5) db.tripDao().insert(TripEntity(startTs = now - h * 3_600_000L, endTs = now - h * 3_000_000L, distanceKm = 10.0, kwhConsumed = 1.5))
        }
        val (activity, screen) = start()
        // The battery insight of the last 7 days, computed from the trips
        screen.waitFor("Consumption stable")
        screen.click("Details")
        var texts = screen.waitFor { t -> "\u25BE $thisMonth" in t && "30.0 L" in t }
        // Capacity figure over the car's charges (50 kWh of 72.9), battery chart from the snapshots, legacy state from the car
        // The totals card sums the period's charges (this month: 40 kWh for 8 ¥), not the car's
        screen.waitFor("0.20 ¥/kWh")
        val vm = ViewModelProvider(activity)[BatteryViewModel::class.java]
        screen.waitFor { vm.uiState.value.isObdAvailable && vm.uiState.value.chartSoh.isNotEmpty() && vm.uiState.value.sohCharge > 0 }
        with(vm.uiState.value) {
            assertEquals(listOf(listOf(92.5f), listOf(67.4f)), listOf(chartSoh, chartCapacity))
            assertEquals(50.0 / 72.9, sohCharge, 1e-9)
            assertEquals(listOf(12345.0, 1830.5, 1.0), listOf(obdOdometerKm, obdEnergyKwh, sohFactor))
        }
        assertTrue(texts.toString(), "40.0 kWh" in texts && "8.00 ¥" in texts)
        assertTrue(texts.toString(), "Fuel" in texts && "30.0 L" in texts)
        // Collapse the month: its day rows go
        val day = SimpleDateFormat("dd.MM", Locale.US).format(Date(now))
        screen.click("\u25BE $thisMonth")
        screen.waitFor { t -> t.none { it == "\u25BE $day" || it == "\u25B8 $day" } || t.count { day in it } < texts.count { day in it } }
        // All time: the old DC charge joins; DC only keeps it alone
        screen.click("All")
        texts = screen.waitFor("\u25B8 $oldMonth")
        assertTrue(texts.toString(), listOf("90.0 kWh", "38.00 ¥", "50.0 kWh", "40.0 kWh").all { it in texts })
        screen.click("DC")
        screen.waitFor { t -> t.count { it == "50.0 kWh" } > 1 && "40.0 kWh" !in t }
        // Today with DC only: nothing
        screen.click("Today")
        screen.waitFor("No charges in this period")
    }

    @Test
    fun addChargeFromSocRangeThenDeleteAfterConfirmation() {
        setUp()
        val (_, screen) = start()
        screen.click("Details")
        screen.waitFor("No charges in this period")
        screen.click("Add charge")
        screen.waitFor("SOC %:")
        screen.type(0, "20")
        screen.type(1, "80")
        screen.click("OK")
        screen.waitFor("20\u219280%")
        val saved = runBlocking(Dispatchers.IO) { app.chargeDao.getAll().first() }.single()
        assertEquals("AC", saved.type)
        assertEquals(20, saved.socStart)
        assertEquals(80, saved.socEnd)
        assertTrue(saved.toString(), (saved.kwhCharged ?: 0.0) > 0.0 && (saved.cost ?: 0.0) > 0.0)
        // Edit: the row opens the editor seeded with the charge; the end SoC changes, the row is updated
        screen.click("20\u219280%")
        screen.waitFor("SOC %:")
        screen.type(1, "90")
        screen.click("OK")
        screen.waitFor("20\u219290%")
        assertEquals(listOf(90), runBlocking(Dispatchers.IO) { app.chargeDao.getAll().first() }.map { it.socEnd })
        screen.longClick("20\u219290%")
        screen.waitFor("Delete charge?")
        screen.click("Delete")
        screen.waitFor("No charges in this period")
        assertTrue(runBlocking(Dispatchers.IO) { app.chargeDao.getAll().first() }.isEmpty())
    }

    @Test
    fun tariffsAndFuelPriceSaved() {
        setUp { app.settingsRepository.saveValues(mapOf("car_type" to "dmi")) }
        val (_, screen) = start()
        screen.click("Details")
        screen.waitFor("Tariffs")
        screen.click("Tariffs")
        screen.waitFor("Fuel price")
        screen.type(0, "0.35")
        screen.type(1, "1,25")
        screen.type(2, "7.9")
        screen.click("OK")
        screen.waitFor("Fuel price", present = false)
        val settings = app.settingsRepository
        for (i in 0 until 100) {
            if (runBlocking { settings.getString("fuel_price", "") } != "") break
            Thread.sleep(100)
        }
        runBlocking {
            assertEquals(0.35, settings.getString("home_tariff", "").toDouble(), 1e-9)
            assertEquals(1.25, settings.getString("dc_tariff", "").toDouble(), 1e-9)
            assertEquals(7.9, settings.getString("fuel_price", "").toDouble(), 1e-9)
        }
        // Add fuel, then edit it from its row: updated, not added again
        screen.click("Add fuel")
        screen.waitFor("\u4fdd\u5b58")
        screen.type(0, "40")
        screen.type(1, "316")
        screen.type(2, "7.9")
        screen.click("\u4fdd\u5b58")
        screen.waitFor("7.90")
        screen.click("7.90")
        // Subtotal: the litres at the saved price
        screen.waitFor("\u5c0f\u8ba1\uff1a316.00")
        screen.type(0, "45")
        screen.click("\u4fdd\u5b58")
        screen.waitFor("45.0 L")
        val fuel = runBlocking(Dispatchers.IO) { db.fuelDao().getAll().first() }.single()
        assertEquals(listOf(45.0, 316.0, 7.9), listOf(fuel.liters, fuel.cost, fuel.pricePerLiter))
    }
}
