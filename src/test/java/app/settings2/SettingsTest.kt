package app.settings2

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import app.logging.AppLog
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.filterKey
import com.fenvevia.norririx.installApps
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** The settings screen, opened from the app's navigation rail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setup() { runBlocking(Dispatchers.IO) { app.settingsRepository.markSetupComplete() } }

    private fun until(what: String, check: () -> Boolean) {
        for (i in 0 until 200) { if (check()) return; Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle() }
        error("waited in vain: $what")
    }

    private fun setting(key: String) = runBlocking(Dispatchers.IO) { app.settingsRepository.getString(key, "") }

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Starts MainActivity, opens Settings on the rail, then [section]. */
    private fun open(section: String? = null): Screen {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = Screen(controller!!.get())
        screen.idle(1000)
        screen.waitFor("Dashboard")
        screen.click("Settings")
        screen.waitFor("About")
        if (section != null) screen.click(section)
        return screen
    }

    /** Answers the picker the screen launched last. */
    private fun pick(file: File) {
        val activity = controller!!.get()
        val started = shadowOf(activity).nextStartedActivityForResult
        val uri = Uri.fromFile(file)
        shadowOf(app.contentResolver).registerInputStream(uri, file.inputStream())
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun opensWithLoadedSettingsSavesCapacityAndRemembersSection() {
        runBlocking(Dispatchers.IO) { app.settingsRepository.saveSetting("consumption_good_threshold", "18") }
        prefs("boot_log").edit().putLong("last_boot_ts", 1_700_000_000_000L).putString("last_boot_method", "receiver").commit()
        var screen = open()
        screen.waitFor("Battery capacity (kWh)")
        screen.waitFor("good below 18")
        screen.waitFor { t -> t.any { it.startsWith("Last boot:") && "(receiver)" in it } }
        screen.waitFor("72.9")

        screen.type(0, "60.5")
        screen.waitFor("60.5")
        until("capacity saved") { setting("battery_capacity_kwh") == "60.5" }

        screen.click("Account")
        screen.waitFor("Export share code")
        assertEquals("ACCOUNT", prefs("settings_ui").getString("last_section", null))
        screen = open()
        screen.waitFor("Export share code")
        screen.click("General")
        screen.waitFor("60.5")
    }

    @Test
    fun logRecordingBackupAndShareCode() {
        val screen = open("Account")
        // Log recording: on, a line logged, off → the file holds it.
        screen.clickAfter("Start log recording")
        screen.waitFor("Stop log recording")
        AppLog.info("SettingsTest", "recorded line")
        Thread.sleep(300)
        screen.click("Stop log recording")
        val saved = screen.waitFor { t -> t.any { it.startsWith("Log saved to ") } }.first { it.startsWith("Log saved to ") }
        assertTrue(File(saved.removePrefix("Log saved to ")).readText().contains("recorded line"))

        // Config export: confirm → ZIP in Downloads with the database, prefs and manifest.
        screen.clickAfter("Export configuration")
        screen.click("OK")
        val done = screen.waitFor { t -> t.any { it.startsWith("Exported to ") } }.first { it.startsWith("Exported to ") }
        val zip = File(done.removePrefix("Exported to "))
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), zip.parentFile)
        ZipFile(zip).use { z -> assertEquals(setOf("norririx.db", "prefs.json", "manifest.json"), z.entries().toList().map { it.name }.toSet()) }

        // Config restore of a backup from a newer schema: refused with its error line.
        val newer = File(app.cacheDir, "newer.zip")
        ZipOutputStream(newer.outputStream()).use { z ->
            for ((name, text) in listOf("norririx.db" to "x", "prefs.json" to "{}", "manifest.json" to """{"dbSchemaVersion":20}""")) {
                z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry()
            }
        }
        screen.clickAfter("Restore configuration")
        screen.click("OK")
        pick(newer)
        screen.waitFor { t -> t.any { it.startsWith("Error: ") && "20" in it } }

        // Share code: shown and copied; a changed setting comes back on import; bad input is refused.
        prefs("blind_spot").edit().putBoolean("bsd_glow", false).commit()
        screen.clickAfter("Export share code")
        val code = screen.waitFor { t -> "Share code" in t && "Working…" !in t }.let { t -> t[t.indexOf("Share code") + 1] }
        screen.click("Copy")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())
        screen.click("Close")
        prefs("blind_spot").edit().putBoolean("bsd_glow", true).commit()
        screen.clickAfter("Import share code")
        screen.type(0, code)
        screen.click("OK")
        screen.waitFor("Settings imported")
        until("prefs restored") { !prefs("blind_spot").getBoolean("bsd_glow", true) }
        screen.clickAfter("Import share code")
        screen.type(0, "not a code")
        screen.click("OK")
        screen.waitFor("Error: invalid share code")
    }

    @Test
    fun displayAndDrivingSwitches() {
        val screen = open("Display")
        screen.click("Force landscape for all apps")
        until("landscape on") { prefs("force_landscape").getBoolean("enabled", false) }
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), "com.fenvevia.norririx.service.ForceLandscapeService" in started)

        val picture = File(app.cacheDir, "bg.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        screen.click("Choose")
        pick(picture)
        until("background saved") { prefs("settings_ui").getString("dashboard_bg_path", null) != null }
        assertEquals(listOf<Byte>(1, 2, 3, 4), File(prefs("settings_ui").getString("dashboard_bg_path", null)!!).readBytes().toList())

        // Cluster display card: direct mode after its confirm; a window slider saved when let go.
        screen.click("Direct")
        screen.click("Use direct")
        until("direct mode") { prefs("cluster_projection").getBoolean("direct_projection_enabled", false) }
        screen.waitFor("In direct mode the scale")
        screen.slide(0, 80f)
        until("width saved") { prefs("cluster_projection").getInt("width_pct", 100) == 80 }
        screen.waitFor("80%")
        screen.click("Mirror to the cluster")
        screen.click("Knob press plays or pauses")
        until("mirror and knob on") { prefs("cluster_projection").let { it.getBoolean("mirror_enabled", false) && it.getBoolean("knob_play_pause", false) } }

        screen.click("Widget buttons")
        until("widget buttons on") { prefs("norririx_widget").getBoolean("widget_buttons_enabled", false) }

        // The projected-app row opens the launcher panel; the pick is saved as the cluster's target.
        installApps("com.example.maps" to "Maps")
        screen.click("Projected app")
        screen.click("Maps")
        until("app picked") { prefs("cluster_projection").getString("target_label", null) == "Maps" }
        assertEquals("com.example.maps", prefs("cluster_projection").getString("target_package", null))

        // The blind-spot card: its switch writes blind_spot.enabled and ungreys its rows; the turn
        // speed slider is saved when let go; a placement switch saves both displays of that side.
        screen.click("Driving")
        screen.click("Blind-spot camera windows")
        until("blind spot on") { prefs("blind_spot").getBoolean("enabled", false) }
        screen.click("Warning glow")
        until("glow off") { !prefs("blind_spot").getBoolean("bsd_glow", true) }
        screen.slide(0, 45f)
        until("turn speed saved") { prefs("blind_spot").getInt("threshold_kmh", 20) == 45 }
        screen.click("Left window on the cluster")
        until("left on the centre") { prefs("blind_spot").let { !it.getBoolean("left_on_cluster", true) && it.getBoolean("left_on_center", false) } }
        screen.click("Link to the AC key")
        until("AC link on") { prefs("cluster_projection").getBoolean("ac_link_enabled", false) }
    }

    @Test
    fun diagnosticsKeyCaptureAboutAndResets() {
        val screen = open("Data")
        val energyDir = File(app.cacheDir, "car/energydata").apply { mkdirs(); File(this, "EnergyData.db").writeText("x") }
        System.setProperty("norririx.energydata.dir", energyDir.path)
        screen.click("Diagnostics dump")
        val done = screen.waitFor { t -> t.any { it.startsWith("Dump written to ") } }.first { it.startsWith("Dump written to ") }
        val dump = File(done.removePrefix("Dump written to ")).readText()
        assertTrue(dump, dump.startsWith("=== Norririx diagnostic dump ==="))
        System.clearProperty("norririx.energydata.dir")
        assertTrue(dump, "energydata dir: exists=true" in dump && "  EnergyData.db (1B" in dump)
        for (section in listOf("--- settings ---", "--- charging catch-up ---", "live_snapshot: soc=80 ", "--- cluster ---", "--- helper daemon ---", "--- blind spot ---", "--- fid subscriptions ---", "--- last crash ---")) assertTrue(section, section in dump)

        // Key capture through the steering-wheel key service: waiting, a reserved key, a saved key, a timeout.
        val service = Robolectric.buildService(SteeringWheelKeyService::class.java).create()
        screen.click("Driving")
        screen.click("Cluster key")
        screen.waitFor("Press a steering-wheel key")
        service.get().filterKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
        screen.waitFor("This key is reserved")
        service.get().filterKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)
        screen.waitFor("Key saved")
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, prefs("cluster_projection").getInt("trigger_keycode", -1))
        screen.click("Close")
        screen.waitFor("(87)")
        screen.click("AC key")
        screen.waitFor("Press a steering-wheel key")
        screen.waitFor("No key pressed")
        assertFalse(SteeringWheelKeyService.keyCaptureActive)
        screen.click("Close")
        service.destroy()

        // About card, developer mode after seven taps, reset rows.
        screen.click("About")
        screen.waitFor("Norririx")
        repeat(7) { screen.click("Trips, energy and car tools") }
        screen.waitFor("Developer mode on")
        screen.click("Reset seat channel")
        until("seat channel reset") { prefs("seat_channel").getString("route", null) == "UNKNOWN" }
    }
}
