package app.trips

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider
import com.fenvevia.norririx.`DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl` as Singleton
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The trips screen, opened from the app's navigation rail over trips put in the app's database. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class TripsTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val db: AppDatabase = Singleton.appDatabaseProvider(app.generatedComponent() as Singleton).get()
    private val now = System.currentTimeMillis()
    private val thisMonth = SimpleDateFormat("yyyy-MM", Locale.US).format(Date(now))
    private val oldMonth = SimpleDateFormat("yyyy-MM", Locale.US).format(Date(now - 400L * 86_400_000L))
    private var driveId = 0L

    @Before
    fun data() { runBlocking(Dispatchers.IO) {
        app.settingsRepository.markSetupComplete()
        driveId = db.tripDao().insert(TripEntity(startTs = now - 120_000, endTs = now - 60_000, distanceKm = 20.0, kwhConsumed = 3.0, cost = 1.5, bydId = 77L))
        db.tripPointDao().insertAll((0 until 5).map { TripPointEntity(tripId = driveId, ts = now - 120_000 + it * 10_000L, lat = 22.5 + it * 0.001, lon = 114.0, speedKmh = 30.0 + it * 10) })
        db.tripDao().insert(TripEntity(startTs = now - 50_000, endTs = now - 40_000, distanceKm = 0.0, kwhConsumed = 0.25, cost = 0.1))
        db.tripDao().insert(TripEntity(startTs = now - 400L * 86_400_000L, endTs = now - 400L * 86_400_000L + 3_600_000, distanceKm = 100.0, kwhConsumed = 15.0, cost = 9.0))
    } }

    private fun openTrips(): Screen {
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        screen.idle(1000)
        screen.waitFor("Dashboard")
        screen.click("Trips")
        screen.waitFor(thisMonth)
        return screen
    }

    @Test
    fun listByMonthAndDayWithTotalsAndExpandCollapse() {
        val screen = openTrips()
        val texts = screen.texts()
        // All trips: 120 km, 18.25 kWh, 15.2 kWh/100 km, 10.60 in the totals line
        assertTrue(texts.toString(), texts.any { it.startsWith("120.0 km · 18.25 kWh · 15.2 kWh/100 km · 10.60") })
        assertTrue(texts.toString(), "\u25BE $thisMonth" in texts && "\u25B8 $oldMonth" in texts)
        assertTrue(texts.toString(), "20.0 km" in texts && "1.60 ¥" in texts)
        val time = SimpleDateFormat("HH:mm", Locale.US).format(Date(now - 120_000))
        assertTrue(texts.toString(), time in texts)
        // Collapse this month: its days and trips go; expand the old month: its day shows
        screen.click("\u25BE $thisMonth")
        screen.waitFor(time, present = false)
        screen.click("\u25B8 $oldMonth")
        val day = SimpleDateFormat("dd.MM", Locale.US).format(Date(now - 400L * 86_400_000L))
        screen.waitFor("\u25B8 $day")
    }

    @Test
    fun periodAndFilterLimitListAndTotals() {
        val screen = openTrips()
        screen.click("Today")
        screen.waitFor(oldMonth, present = false)
        assertTrue(screen.texts().any { it.startsWith("20.0 km · 3.25 kWh") })
        screen.click("Trips only")
        screen.waitFor("20.0 km · 3.00 kWh · 15.0 kWh/100 km")
        screen.click("Stops only")
        screen.waitFor("0.0 km · 0.25 kWh · 0.0 kWh/100 km")
        screen.click("All")
        screen.waitFor { t -> t.any { it.startsWith("0.0 km · 0.25 kWh") } && t.none { oldMonth in it } }
        screen.click("Trips only")
        screen.waitFor("120.0 km · 18.00 kWh")
    }

    @Test
    fun chartMetricAndBarSelection() {
        val screen = openTrips()
        screen.click("Cost")
        // Bars oldest first: 9.00, 1.50, 0.10; the canvas (120 dp) lies under the chart's header row.
        val density = app.resources.displayMetrics.density
        val left = screen.bounds("120.0 km ·").left
        val chips = screen.bounds("Cost")
        val bar0 = left + 48f * density + (chips.right - left - 48f * density) / 3f * 0.5f
        val y = chips.bottom + 60f * density
        screen.tap(bar0, y)
        screen.waitFor { "9.00" in it }
        screen.tap(bar0, y)
        screen.waitFor { "9.00" !in it }
    }

    @Test
    fun tripDetailShowsStatsSpeedChartAndMap() {
        val screen = openTrips()
        screen.click(SimpleDateFormat("HH:mm", Locale.US).format(Date(now - 120_000)))
        val texts = screen.waitFor("Trip details")
        assertTrue(texts.toString(), "20.0 km" in texts && "3.00 kWh" in texts && "15.0 kWh/100 km" in texts)
        screen.click("Close")
        screen.waitFor("Trip details", present = false)
    }

    @Test
    fun deleteAfterConfirmationLeavesATombstone() = runBlocking {
        val screen = openTrips()
        val time = SimpleDateFormat("HH:mm", Locale.US).format(Date(now - 120_000))
        screen.longClick(time)
        screen.click("Delete")
        screen.waitFor("Delete trip?")
        screen.click("Cancel")
        screen.waitFor("Delete trip?", present = false)
        assertEquals(3, db.tripDao().getAll().first().size)
        screen.longClick(time)
        screen.click("Delete")
        screen.waitFor("Delete this trip of 20.0 km")
        screen.click("Delete")
        screen.waitFor("Delete this trip", present = false)
        for (i in 0 until 100) {
            if (db.tripDao().getAll().first().none { it.id == driveId }) break
            Thread.sleep(100); screen.idle(100)
        }
        assertNull(db.tripDao().getAll().first().find { it.id == driveId })
        screen.waitFor("100.0 km · 15.25 kWh")
        assertTrue(db.tripPointDao().getByTripId(driveId).isEmpty())
        assertTrue(db.tripTombstoneDao().exists(77L))
    }

    @Test
    fun barTapRulesInsetAndRepeatClear() {
        val picked = mutableListOf<Int?>()
        val size = IntSize(400, 100)
        val ticks = listOf(1, 2, 3, 4)
        SegmentedSliderPointerHandler(1f, size, ticks, { picked += it }, null).invoke(Offset(300f, 10f))
        SegmentedSliderPointerHandler(1f, size, ticks, { picked += it }, 2).invoke(Offset(300f, 10f))
        SegmentedSliderPointerHandler(1f, size, ticks, { picked += it }, 2).invoke(Offset(10f, 10f))
        SegmentedSliderPointerHandler(1f, size, ticks, { picked += it }, null).invoke(Offset(900f, 10f))
        SegmentedSliderPointerHandler(1f, size, emptyList<Int>(), { picked += it }, null).invoke(Offset(300f, 10f))
        assertEquals(listOf(2, null, null, 3, null), picked)
    }
}
