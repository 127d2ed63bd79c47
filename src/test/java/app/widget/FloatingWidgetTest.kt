package app.widget

import android.app.Notification
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.settings2.WidgetSizeSaver
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import androidx.compose.runtime.mutableStateOf
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.installApps
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The floating widget as the app starts it: ActivityLifecycleTracker shows it when the app's last
 * activity pauses and removes it on the next resume; settings switch it; the touch handler drags,
 * drops on the trash, taps and left-taps; its buttons fire their rules; it hides over chosen apps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class FloatingWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val prefs get() = WidgetSettings(app).prefs

    @After
    fun tearDown() {
        WidgetController2.destroy()
        WidgetController2.running = false
        WidgetController2.showRequested = false
        TrackingService.tripStateMachine.value = null
        // Runs the UI dispatch these state writes post: one left pending stalls Compose in later tests.
        idle()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run { if (ms > 0) idleFor(Duration.ofMillis(ms)); idle() }

    /** Starts MainActivity as Android does, then sends the app to the background. */
    private fun startAndLeave(): ActivityController<MainActivity> {
        prefs.edit().putBoolean("floating_widget_enabled", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(500)
        assertNull("hidden while the app is in front", WidgetController2.rootLayout)
        activity.pause()
        idle(1500)
        return activity
    }

    private fun touch(action: Int, x: Float, y: Float) = SystemClock.uptimeMillis().let { t ->
        MotionEvent.obtain(t, t, action, x, y, 0).also { WidgetController2.rootLayout!!.dispatchTouchEvent(it) }.recycle()
    }

    private fun tap(x: Float, y: Float = 5f) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        touch(MotionEvent.ACTION_UP, x, y)
    }

    @Test
    fun showsOverOtherAppsWhenTheAppLeavesAndHidesWhenItComesBack() {
        val activity = startAndLeave()
        val lp = WidgetController2.params
        assertNotNull(WidgetController2.rootLayout)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp!!.type)
        activity.resume()
        idle()
        assertNull(WidgetController2.rootLayout)
        assertFalse(WidgetController2.overlayVisible.value)

        // Switched off, or without the overlay permission: nothing shows.
        prefs.edit().putBoolean("floating_widget_enabled", false).commit()
        activity.pause(); idle()
        assertNull(WidgetController2.rootLayout)
        activity.resume(); idle()
        prefs.edit().putBoolean("floating_widget_enabled", true).commit()
        ShadowSettings.setCanDrawOverlays(false)
        activity.pause(); idle()
        assertNull(WidgetController2.rootLayout)
    }

    @Test
    fun settingsSwitchTurnsItOnAndOffAndAsksForThePermission() {
        // The settings card's switch row (SettingsSections.WidgetSettings) calls switchFloatingWidget.
        val ws = WidgetSettings(app)
        ShadowSettings.setCanDrawOverlays(false)
        switchFloatingWidget(app, ws, true)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity?.action)
        assertFalse(ws.isFloatingWidgetEnabled())
        ShadowSettings.setCanDrawOverlays(true)
        switchFloatingWidget(app, ws, true)
        assertTrue(ws.isFloatingWidgetEnabled())
        idle(1500)
        assertNotNull(WidgetController2.rootLayout)
        switchFloatingWidget(app, ws, false)
        assertFalse(ws.isFloatingWidgetEnabled())
        assertNull(WidgetController2.rootLayout)
    }

    @Test
    fun liveCardShowsTheCarDataWithItsLookFromSettings() {
        TrackingService.tripStateMachine.value = DiParsReader.build(
            OfficialStats(), mapOf("soc_percent" to 25, "voltage_12v" to 12.3), null,
        ).copy(insideTemp = 21, avgBatTemp = 30)
        TrackingService._rangeKm.value = 180.4
        TrackingService.sessionDistanceKm.value = 12.5
        // The card's state as the widget window combines it.
        val snap = runBlocking { withTimeout(5000) { widgetSnapshots(app, WidgetSettings(app)).first() } }
        assertEquals(25, snap.data?.soc)
        assertEquals(12.3, snap.data?.voltage12v ?: 0.0, 0.001)
        assertEquals(180.4, snap.range ?: 0.0, 0.001)
        assertEquals(12.5, snap.tripDistanceKm ?: 0.0, 0.001)
        assertFalse(snap.hideOverlay)

        // The settings sliders: clamped into 0.3..1.0 and 0.7..2.0.
        WidgetSizeSaver(app, WidgetSettings(app), mutableStateOf(true), 0).invoke(0.1f)
        WidgetSizeSaver(app, WidgetSettings(app), mutableStateOf(true), 1).invoke(5f)
        assertEquals(0.3f, prefs.getFloat("widget_alpha", 0f), 0.001f)
        assertEquals(2.0f, prefs.getFloat("widget_scale", 0f), 0.001f)
    }

    @Test
    fun dragSavesThePositionAndDroppingOnTheTrashTurnsItOff() {
        startAndLeave()
        val dm = app.resources.displayMetrics
        // The first move past the slop starts the drag and collapses the card; moves count from there.
        touch(MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(MotionEvent.ACTION_MOVE, 25f, 25f)
        assertFalse("collapsed while dragged", WidgetController2.overlayVisible.value)
        assertNotNull("trash zone shown", WidgetController2.trashView)
        touch(MotionEvent.ACTION_MOVE, 125f, 85f)
        touch(MotionEvent.ACTION_UP, 125f, 85f)
        assertEquals(100, prefs.getInt("widget_x", -1))
        assertEquals(60, prefs.getInt("widget_y", -1))
        assertTrue(WidgetController2.overlayVisible.value)
        assertNull(WidgetController2.trashView)
        // A drag released where it started is no tap: the app does not open.
        val shadowApp = shadowOf(app).apply { clearNextStartedActivities() }
        touch(MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(MotionEvent.ACTION_MOVE, 25f, 25f)
        touch(MotionEvent.ACTION_UP, 25f, 25f)
        assertNull(shadowApp.nextStartedActivity)

        // Onto the trash: 60 dp above the bottom, mid-width.
        WidgetController2.widgetWidth = 0
        WidgetController2.widgetHeight = 0
        val (x0, y0) = WidgetController2.params!!.let { it.x to it.y }
        touch(MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(MotionEvent.ACTION_MOVE, 25f, 25f)
        val tx = 25f + dm.widthPixels / 2 - x0
        val ty = 25f + dm.heightPixels - 60 * dm.density - y0
        touch(MotionEvent.ACTION_MOVE, tx, ty)
        assertTrue(WidgetController2.hideState.value)
        touch(MotionEvent.ACTION_UP, tx, ty)
        assertFalse(WidgetSettings(app).isFloatingWidgetEnabled())
        assertNull(WidgetController2.rootLayout)
    }

    @Test
    fun tapOpensTheAppAndLongPressTogglesTheCard() {
        startAndLeave()
        val shadowApp = shadowOf(app).apply { clearNextStartedActivities() }
        val x = WidgetController2.rootLayout!!.width - 5f
        val opened = { assertEquals(MainActivity::class.java.name, shadowApp.nextStartedActivity?.component?.className) }
        tap(x)
        opened()

        // Buttons on: a tap toggles the card after 250 ms, a double tap opens the app, a long press toggles.
        prefs.edit().putBoolean("widget_buttons_enabled", true).commit()
        val before = WidgetController2.overlayVisible.value
        tap(x)
        idle(300)
        assertEquals(!before, WidgetController2.overlayVisible.value)
        tap(x); tap(x)
        idle(300)
        opened()
        touch(MotionEvent.ACTION_DOWN, x, 5f)
        idle(1600)
        touch(MotionEvent.ACTION_UP, x, 5f)
        // The release after the long press is no tap.
        idle(300)
        assertEquals(before, WidgetController2.overlayVisible.value)
    }

    @Test
    fun buttonFiresItsRulesOrSaysThereAreNone() {
        prefs.edit().putBoolean("widget_buttons_enabled", true).commit()
        startAndLeave()
        val root = WidgetController2.rootLayout as ViewGroup
        // Button 1, first in the row under the card.
        val press = { tap(10f, root.getChildAt(0).height + root.getChildAt(1).height / 2f); idle() }
        press()
        assertEquals("Button 1 has no rules", ShadowToast.getTextOfLatestToast())
        assertFalse("collapsed after a button", WidgetController2.overlayVisible.value)

        // With the tracking service running, the press fires the rule with the widget button 1 trigger.
        System.setProperty("norririx.dnsProbeServers", "127.0.0.1:9")
        val service = Robolectric.buildService(TrackingService::class.java).create()
        val button = TimelineEntry("button", "", "==", "1", "Button 1", sType = "button_press")
        val note = AutomationAction(label = "Note", type = "notification", params = """{"title":"Pressed","text":"1"}""")
        runBlocking(Dispatchers.IO) {
            service.get().automationEngine.ruleDao.insert(RuleEntity(name = "b1", triggers = TimelineEntry.listToJson(listOf(button)),
                actions = AutomationAction.listToJson(listOf(note))))
        }
        WidgetController2.expand(); idle()
        press()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val posted = { nm.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Pressed" } }
        repeat(100) { if (!posted()) idle(100) }
        assertTrue(posted())
        service.destroy()
        System.clearProperty("norririx.dnsProbeServers")
    }

    /** MainActivity past the wizard, on the settings screen's Display section (the widget card). */
    private fun widgetSettings(): Pair<ActivityController<MainActivity>, Screen> {
        runBlocking(Dispatchers.IO) { app.settingsRepository.markSetupComplete() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = Screen(activity.get())
        screen.idle(1000)
        screen.click("Settings")
        screen.click("Display")
        screen.waitFor("Left tap app")
        return activity to screen
    }

    @Test
    fun leftThirdTapLaunchesTheAppChosenInSettingsOrTheSplitPicker() {
        installApps("com.example.nav" to "Nav")
        prefs.edit().putBoolean("floating_widget_enabled", true).putBoolean("widget_left_tap_zoning", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
        val (activity, screen) = widgetSettings()
        screen.click("Choose app")
        screen.click("Nav")
        screen.waitFor { it.contains("Nav") && "Cancel" !in it }
        activity.pause()
        idle(1500)
        val shadowApp = shadowOf(app).apply { clearNextStartedActivities() }
        tap(2f)
        assertEquals("com.example.nav", shadowApp.nextStartedActivity?.`package`)
        // An app no longer installed starts nothing.
        prefs.edit().putString("widget_left_tap_app_pkg", "com.example.gone").commit()
        tap(2f)
        assertNull(shadowApp.nextStartedActivity)

        // Mode SPLIT with split screen on: the split pill and its app picker show.
        app.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit().putBoolean("split_enabled", true).commit()
        prefs.edit().putString("widget_left_tap_mode", "SPLIT").commit()
        tap(2f)
        idle(500)
        assertNotNull(app.splitOverlayController.pillController)
        app.splitOverlayController.hidePill()
    }

    @Test
    fun hiddenOverTheChosenAppsAndLegacyPrefsMoved() {
        prefs.edit().putBoolean("widget_hide_on_youtube", true).putBoolean("widget_left_tap_navigator", true)
            .putBoolean("widget_left_tap_zoning", false).commit()
        val settings = WidgetSettings(app)
        assertTrue(settings.getHiddenApps().containsAll(WidgetSettings.YOUTUBE_PACKAGES))
        assertFalse("an existing zoning value is kept", settings.prefs.getBoolean("widget_left_tap_zoning", true))
        assertFalse(settings.prefs.contains("widget_hide_on_youtube"))
        assertFalse(settings.prefs.contains("widget_left_tap_navigator"))
        assertEquals(LeftTapMode.APP, settings.getLeftTapMode())
        settings.prefs.edit().putString("widget_left_tap_mode", "BOGUS").commit()
        assertEquals(LeftTapMode.APP, settings.getLeftTapMode())

        // An app chosen on the settings card: not hidden while it is not in front, hidden once it is.
        installApps("com.example.video" to "Video")
        val (activity, screen) = widgetSettings()
        screen.click("Choose apps")
        screen.click("Video")
        screen.click("Done")
        screen.waitFor("${WidgetSettings.YOUTUBE_PACKAGES.size + 1} apps")
        activity.pause().stop().destroy()
        assertFalse(runBlocking { withTimeout(5000) { widgetSnapshots(app, WidgetSettings(app)).first().hideOverlay } })
        val usm = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        for (now in listOf(System.currentTimeMillis(), ShadowSystem.currentTimeMillis())) {
            shadowOf(usm).addEvent("com.example.video", now - 1000, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        assertTrue(runBlocking { withTimeout(5000) { widgetSnapshots(app, WidgetSettings(app)).first { it.hideOverlay }.hideOverlay } })
    }
}
