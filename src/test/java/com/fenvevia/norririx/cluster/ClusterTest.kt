package com.fenvevia.norririx.cluster

import adb.device.AdbClientHolder
import android.content.Context
import android.hardware.display.DisplayManager
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.app.Notification
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.test.core.app.ApplicationProvider
import app.amp.TalkMode
import app.cluster.CaptureResult
import app.cluster.ClusterPrefs
import app.cluster.ClusterProjectionHelper
import app.cluster.DisplayMode
import app.cluster.HelperEntryPoint
import app.device.register.HelperBootstrap
import stubs.StandIns
import app.syrara.NavInfoReader
import app.syrara.SyraRa
import app.syrara.SyraRaHub
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.filterKey
import com.fenvevia.norririx.media.MediaSessionListenerService
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import stubs.car.CarValues

/** Steering-wheel keys through the key service as the system binds it, the AC-link panel, cluster projection and guidance. */
@RunWith(RobolectricTestRunner::class)
class ClusterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = context.getSharedPreferences(ClusterPrefs.PREFS_NAME, Context.MODE_PRIVATE)
    private val service by lazy { Robolectric.buildService(SteeringWheelKeyService::class.java).create().get() }

    @Before
    fun setUp() {
        ShadowLog.clear()
        SteeringWheelKeyService.keyCaptureActive = false
        SteeringWheelKeyService.keyEvents.value = null
    }

    private fun key(action: Int, code: Int): Boolean = service.filterKey(action, code)

    private fun press(code: Int): Boolean {
        val down = key(KeyEvent.ACTION_DOWN, code)
        val up = key(KeyEvent.ACTION_UP, code)
        assertEquals("down and up of $code alike", down, up)
        return down
    }

    /** Runs the main looper until [done], 10 s at most (helper calls run on the IO threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Waits for the engine's log line (the engine's work ends before the test does). */
    private fun waitForLog(line: String) =
        waitFor(line) { ShadowLog.getLogsForTag("ClusterProjection").any { it.msg == line } }

    private fun connectHelper() {
        StandIns.startAll()
        CarValues.reset()
        assertTrue(runBlocking { HelperBootstrap(context, AdbClientHolder(context)).ensureConnected() })
    }

    @Test
    fun keyCaptureRejectsReservedKeysAndTakesOneKey() {
        SteeringWheelKeyService.keyCaptureActive = true
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(CaptureResult(KeyEvent.KEYCODE_VOLUME_UP, false), SteeringWheelKeyService.keyEvents.value)
        assertTrue(SteeringWheelKeyService.keyCaptureActive)
        assertTrue(key(KeyEvent.ACTION_DOWN, 351))
        assertEquals(CaptureResult(351, true), SteeringWheelKeyService.keyEvents.value)
        assertFalse(SteeringWheelKeyService.keyCaptureActive)
        // Capture over and nothing bound: keys, the up of the captured one too, pass to the system.
        assertFalse(key(KeyEvent.ACTION_UP, 351))
        assertFalse(press(351))
    }

    @Test
    fun knobPlayPauseGoesToThePlayingSessionElseAKnownOne() {
        val msm = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        fun controller(pkg: String, state: Int?): MediaController {
            val c = MediaController(context, MediaSession(context, pkg).sessionToken)
            shadowOf(c).setPackageName(pkg)
            if (state != null) shadowOf(c).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
            shadowOf(msm).addController(c)
            return c
        }
        // Off by default: the knob key passes.
        assertFalse(press(353))
        prefs.edit().putBoolean("knob_play_pause", true).commit()
        assertTrue(press(353))
        assertTrue(ShadowLog.getLogsForTag("KnobPlayPause").any { it.msg == "knob play/pause: no media session" })
        controller("app.none", null)
        controller("app.paused", PlaybackState.STATE_PAUSED)
        assertTrue(press(353))
        assertEquals("knob play/pause -> app.paused", ShadowLog.getLogsForTag("KnobPlayPause").last().msg)
        controller("app.playing", PlaybackState.STATE_PLAYING)
        assertTrue(press(353))
        assertEquals("knob play/pause -> app.playing", ShadowLog.getLogsForTag("KnobPlayPause").last().msg)
    }

    @Test
    fun acLinkPanelShowsAndChangesTemperatureAndFanThenGoes() {
        connectHelper()
        CarValues.set(1000, 1077936168, 22)
        CarValues.set(1000, 1077936156, 7)
        prefs.edit().putBoolean("ac_link_enabled", true).putInt("ac_trigger_keycode", 500).commit()
        assertTrue(press(500))
        assertEquals(1, ClusterProjectionHelper.active)
        waitFor("panel values") { ClusterProjectionHelper.tempView?.text == "温度 22" && ClusterProjectionHelper.fanView?.text == "风量 7" }
        assertTrue(press(291))
        waitFor("temperature up") { ClusterProjectionHelper.tempView?.text == "温度 23" }
        // Written through the AC's set ids.
        assertEquals(23, CarValues.get(1000, 501219368))
        // The fan is at its top level: up stays at 7, down goes to 6.
        assertTrue(press(87))
        assertTrue(press(88))
        waitFor("fan down") { ClusterProjectionHelper.fanView?.text == "风量 6" }
        assertEquals(6, CarValues.get(1000, 501219340))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(ClusterProjectionHelper.overlayView)
        assertEquals(0, ClusterProjectionHelper.active)
    }

    @Test
    fun voiceKeyStartsLiveTalk() {
        val voice = EntryPointAccessors.fromApplication(context, HelperEntryPoint::class.java).voiceRepository()
        // Unset (-1): the key passes.
        assertFalse(press(600))
        prefs.edit().putInt("live_talk_keycode", 600).commit()
        assertTrue(press(600))
        assertEquals(TalkMode.LIVE, voice.mode.value)
        voice.realTimeVoice.stop()
    }

    @Test
    fun starKeyProjectsTheChosenAppOnTheClusterDisplayAndTakesTheFrame() {
        connectHelper()
        val id = ShadowDisplayManager.addDisplay("w800dp-h400dp")
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        shadowOf(dm.getDisplay(id)).setName("XDJAScreenProjection_1")
        CarValues.set(1007, 1086373904, 5)
        CarValues.set(1007, 1086373907, 3)
        CarValues.set(1007, 683679769, 1)
        prefs.edit().putBoolean("mirror_enabled", true).putString("target_package", "com.example.nav")
            .putBoolean("direct_projection_enabled", true).commit()
        assertTrue(press(351))
        waitForLog("direct: launch result=OK")
        assertEquals(DisplayMode.FULLSCREEN, ClusterProjectionHelper.currentMode)
        assertEquals(id, prefs.getInt("direct_display_id", -1))
        waitForLog("ui7 frame: applied by projection center=5 left=3")
        assertEquals(2, CarValues.get(1007, 1086373904))
        assertEquals(5, prefs.getInt("ui7_frame_saved_center", 0))
        assertTrue(press(351))
        waitForLog("projection off (star_key)")
        assertEquals(DisplayMode.OFF, ClusterProjectionHelper.currentMode)
        assertEquals(5, CarValues.get(1007, 1086373904))
        assertFalse(prefs.contains("ui7_frame_saved_center"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun diagnosticsDumpHasTheClusterSection() {
        val id = ShadowDisplayManager.addDisplay("w800dp-h400dp")
        shadowOf((context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(id)).setName("XDJAScreenProjection_1")
        prefs.edit().putBoolean("direct_projection_enabled", true).putString("target_package", "com.example.nav")
            .putInt("width_pct", 50).putInt("offset_x_pct", 100).commit()
        runBlocking { (context as NorririxApp).settingsRepository.markSetupComplete() }
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        screen.idle(1000)
        screen.waitFor("Settings")
        screen.click("Settings")
        screen.waitFor("Data")
        screen.click("Data")
        screen.click("Diagnostics dump")
        val done = screen.waitFor { t -> t.any { it.startsWith("Dump written to ") } }.first { it.startsWith("Dump written to ") }
        val section = java.io.File(done.removePrefix("Dump written to ")).readText().substringAfter("--- cluster ---\n").substringBefore("\n---")
        for (line in listOf("transport: direct ", "target=com.example.nav", "display: id=$id \"XDJAScreenProjection_1\" 800x400",
                "bounds: [400,0,800,400] scale=100%", "journal:")) assertTrue(section, line in section)
    }

    @Test
    fun navigatorWindowFeedsGuidance() {
        val root = AccessibilityNodeInfo.obtain()
        root.packageName = "com.autonavi.amapauto"
        for (t in listOf("300米", "左转", "进入中山路", "剩余 12公里 25分钟")) {
            val child = AccessibilityNodeInfo.obtain()
            child.packageName = "com.autonavi.amapauto"
            child.text = t
            shadowOf(root).addChild(child)
        }
        shadowOf(service).setRootInActiveWindow(root)
        NavInfoReader.lastSeenTime = 0L
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        event.packageName = "com.autonavi.amapauto"
        service.onAccessibilityEvent(event)
        val s = SyraRaHub.state
        assertTrue(s.active)
        assertEquals(1, s.maneuverGaode)
        assertEquals(300, s.distanceMeters)
        assertEquals("中山路", s.road)
        assertEquals(25 * 60, s.etaSeconds)
        assertEquals(12000, s.totalDistMeters)
    }

    @Test
    fun trackingServiceStartRestoresAPriorFrameAndBoundKeysReachTheEngine() {
        connectHelper()
        // A prior session left the cluster frame changed (menu unreadable then: left saved too).
        prefs.edit().putInt("ui7_frame_saved_center", 7).putInt("ui7_frame_saved_left", 4).commit()
        CarValues.set(1007, 1086373904, 2)
        CarValues.set(1007, 1086373907, 1)
        val controller = Robolectric.buildService(TrackingService::class.java).create()
        try {
            waitFor("prior frame restored") { !prefs.contains("ui7_frame_saved_center") }
            assertEquals(7, CarValues.get(1007, 1086373904))
            assertEquals(4, CarValues.get(1007, 1086373907))
            controller.get().automationEngine.boundKeyCodes.value = setOf(700)
            assertTrue(press(700))
            waitFor("bound key fired") { ShadowLog.getLogsForTag("SteeringWheelKey").any { it.msg.startsWith("keyCode=700 matched=") } }
            assertFalse(press(701))
        } finally {
            controller.destroy()
        }
    }

    @Test
    fun projectionFailsWithoutDisplayAndSkipsAnUnreadableFrame() {
        connectHelper()
        prefs.edit().putBoolean("mirror_enabled", true).putString("target_package", "com.example.nav")
            .putBoolean("direct_projection_enabled", true).commit()
        assertTrue(press(351))
        waitForLog("projection failed (star_key): no XDJAScreenProjection display")
        assertEquals(DisplayMode.OFF, ClusterProjectionHelper.currentMode)
        // With the display but frame registers the car cannot read, the app is projected and the
        // cluster frame left alone.
        val id = ShadowDisplayManager.addDisplay("w800dp-h400dp")
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        shadowOf(dm.getDisplay(id)).setName("XDJAScreenProjection_1")
        assertTrue(press(351))
        waitForLog("ui7 frame: read failed, skipped")
        assertEquals(DisplayMode.FULLSCREEN, ClusterProjectionHelper.currentMode)
        assertFalse(prefs.contains("ui7_frame_saved_center"))
        assertTrue(press(351))
        waitForLog("projection off (star_key)")
    }

    @Test
    fun guidanceExpiresWhenStaleOrAfterTenSecondsWithoutIt() {
        val hub = SyraRaHub.INSTANCE
        hub.updateFromAccessibility(SyraRa(2, 150, "Ring Road", 600, 5000, 60), 1_000L)
        assertTrue(SyraRaHub.state.active)
        // The speed limit lapses after 30 s without a reading; guidance stays.
        var s = hub.expireStaleGuidance(31_001L)
        assertTrue(s.active)
        assertEquals(0, s.speedLimit)
        assertEquals(0, s.maneuverGaode)
        assertEquals("Ring Road", s.road)
        // No source for more than 90 s ends guidance.
        s = hub.expireStaleGuidance(91_001L)
        assertFalse(s.active)
        // A no-guidance streak ends it after 10 s.
        hub.updateFromAccessibility(SyraRa(1, 80, "", 0, 0, 0), 100_000L)
        hub.onNoGuidance(101_000L)
        hub.onNoGuidance(110_999L)
        assertTrue(SyraRaHub.state.active)
        hub.onNoGuidance(111_000L)
        assertFalse(SyraRaHub.state.active)
    }

    @Test
    fun navigatorNotificationFeedsGuidanceAndOthersAreIgnored() {
        val listener = Robolectric.buildService(MediaSessionListenerService::class.java).create().get()
        fun post(pkg: String, b: Notification.Builder) = listener.onNotificationPosted(
            StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, b.build(), Process.myUserHandle(), 0L),
        )
        fun nav(title: String, text: String) = Notification.Builder(context, "nav")
            .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(text)
        SyraRaHub.state = SyraRaHub.clearGuidance(SyraRaHub.state)
        SyraRaHub.lastSourceUpdateMs = 0L
        // Not a navigator, or the navigator's media notification: nothing.
        post("com.example.other", nav("中山路", "300米后左转"))
        post("com.autonavi.amapauto", nav("中山路", "300米后左转").setCategory(Notification.CATEGORY_TRANSPORT))
        Thread.sleep(300)
        assertFalse(SyraRaHub.state.active)
        post("com.autonavi.amapauto", nav("中山路", "300米后左转"))
        waitFor("guidance from the notification") { SyraRaHub.state.active }
        assertEquals(1, SyraRaHub.state.maneuverGaode)
        assertEquals("中山路", SyraRaHub.state.road)
        listener.onDestroy()
    }
}
