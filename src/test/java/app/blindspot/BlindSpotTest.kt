package app.blindspot

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.bydauto.light.BYDAutoLightDevice
import android.hardware.bydauto.light.LightDataListener
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import adb.device.AdbClientHolder
import androidx.test.core.app.ApplicationProvider
import app.cluster.HelperEntryPoint
import app.device.register.HelperBootstrap
import stubs.StandIns
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import cleanup.ReleaseHandler
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import stubs.car.CarValues

/**
 * The blind-spot camera windows as the tracking service's tick drives the singleton controller:
 * the turn signal, BSD warnings, settings re-layout, adjusting a side, PiP drag and teardown.
 * The native camera library is absent, so windows show without a picture.
 */
@RunWith(RobolectricTestRunner::class)
class BlindSpotTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val controller = EntryPointAccessors.fromApplication(app, HelperEntryPoint::class.java).blindSpotController()
    private val prefs = app.getSharedPreferences("blind_spot", Context.MODE_PRIVATE)

    private fun tick(turn: Int, speed: Int) =
        controller.onTick(DiParsReader.build(OfficialStats(), mapOf("turn_signal" to turn, "speed_kmh" to speed, "gear" to 4), null)!!)

    private fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (cond()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return cond()
    }

    private fun logged(text: String) = ShadowLog.getLogsForTag(BlindSpotController.TAG).any { text in it.msg }

    /** The app from its start, rail item Settings, then [section] (Driving holds the blind-spot card). */
    private fun settings(section: String, shows: String): Screen {
        runBlocking { app.settingsRepository.markSetupComplete() }
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        screen.idle(1000)
        screen.waitFor("Settings")
        screen.click("Settings")
        screen.waitFor(section)
        screen.click(section)
        screen.waitFor(shows)
        return screen
    }

    private fun drivingSettings() = settings("Driving", "Camera view calibration")

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun adjustRowOnTheSettingsCardShowsThatSideLive() {
        prefs.edit().putBoolean("left_on_cluster", false).putBoolean("left_on_center", true).putInt("pip_width_pct", 50).commit()
        prefs.edit().putBoolean("enabled", true).commit()
        val screen = drivingSettings()
        screen.click("Adjust")
        screen.waitFor("Adjusting the left window")
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.LEFT && controller.leftPipWindow != null })
        assertEquals(BlindSpotSide.LEFT, controller.requestedSide)
        // The side's adjust card: a rotation is saved under the side's key and turns its window;
        // the defaults button writes the default size and rotation, and the window is re-laid.
        val w = controller.leftPipWindow!!
        screen.click("90")
        assertTrue(waitFor { prefs.getInt("left_pip_rotation", -1) == 90 && w.rotation == 90 })
        screen.click("Restore defaults")
        val displayWidth = controller.metricsFor(controller.currentDisplay()).widthPixels
        assertTrue(waitFor { w.rotation == 0 && w.width == Math.round(displayWidth * 0.36f) })
        assertEquals(36, prefs.getInt("pip_width_pct", -1))
        assertEquals(33, prefs.getInt("left_pip_offset_x_pct", -1))
        screen.click("Done")
        assertTrue(waitFor { controller.shownSide == null })
        assertNull(controller.requestedSide)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun calibrationDialogAssignsViewsToDirectionsAndSavesThem() {
        val screen = drivingSettings()
        screen.click("Calibrate")
        screen.waitFor("Camera views")
        // No view chosen: a direction keeps its view.
        screen.click("左")
        screen.waitFor("左 2")
        screen.click("View 1")
        // No camera here: the status tells why no picture shows.
        screen.waitFor { t -> t.any { "surface not ready" in it || "camera" in it } }
        screen.click("前")
        screen.waitFor("前 1")
        screen.click("Save views")
        screen.waitFor("Camera views", present = false)
        assertTrue(waitFor { prefs.getInt("preview_index_front", -1) == 1 })
        assertEquals(listOf(1, 1, 2, 3), listOf("front", "back", "left", "right").map { prefs.getInt("preview_index_$it", -1) })
        // Cancel leaves the saved views.
        screen.click("Calibrate")
        screen.click("View 3")
        screen.click("后")
        screen.waitFor("后 3")
        screen.click("Cancel")
        screen.waitFor("Camera views", present = false)
        assertEquals(1, prefs.getInt("preview_index_back", -1))
    }

    @Test
    fun turnSignalShowsThatSidesCameraWindowAndHidesItAfter() {
        ShadowDisplayManager.addDisplay("w800dp-h300dp")
        prefs.edit().putBoolean("enabled", true).commit()
        // Left turn at speed: the left camera on the cluster display.
        tick(BlindSpotController.TURN_LEFT, 40)
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.LEFT })
        val left = controller.leftClusterWindow!!
        assertEquals(left.shownX, left.layoutParams!!.x)
        assertNull(controller.leftPipWindow)
        assertTrue(logged("left-cluster window attached"))
        // The blink ends: slid out after the hold time.
        tick(0, 40)
        assertTrue(waitFor { controller.shownSide == null })
        assertEquals(left.hiddenX, left.layoutParams!!.x)
        // Right turn: the right camera on the centre screen (PiP).
        tick(BlindSpotController.TURN_RIGHT, 40)
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.RIGHT })
        assertNotNull(controller.rightPipWindow)
        assertNull(controller.rightClusterWindow)
        tick(0, 40)
        assertTrue(waitFor { controller.shownSide == null })
        // Below threshold_kmh a turn shows nothing; switched off neither.
        tick(BlindSpotController.TURN_LEFT, 10)
        assertFalse(waitFor(600) { controller.shownSide != null })
        prefs.edit().putBoolean("enabled", false).commit()
        tick(BlindSpotController.TURN_LEFT, 40)
        assertFalse(waitFor(600) { controller.shownSide != null })
    }

    @Test
    fun turnSignalListenerOnTheLampDeviceShowsTheSideBeforeTheTick() {
        prefs.edit().putBoolean("enabled", true).commit()
        // The loop's start registers the listener for the turn-signal fid.
        tick(0, 40)
        assertTrue(waitFor { controller.turnSignal.active })
        BYDAutoLightDevice.post(950009900, BlindSpotController.TURN_RIGHT)
        assertEquals(BlindSpotController.TURN_RIGHT, controller.turnSignal.value)
        assertTrue(ShadowLog.getLogsForTag("TurnSignal").any { it.msg == "turn signal event fid=950009900 value=2" })
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.RIGHT })
        // A broken event leaves the value.
        (controller.turnSignal.listenerProxy as LightDataListener).onDataChanged(null)
        assertEquals(BlindSpotController.TURN_RIGHT, controller.turnSignal.value)
        // Teardown unregisters it.
        val listeners = BYDAutoLightDevice.listenerCount()
        runBlocking { controller.teardown("test end") }
        assertFalse(controller.turnSignal.active)
        assertEquals(listeners - 1, BYDAutoLightDevice.listenerCount())
    }

    @Test
    fun bsdWarningPulsesAndShowsItsSideBelowTheThreshold() {
        StandIns.startAll()
        assertTrue(runBlocking { HelperBootstrap(app, AdbClientHolder(app)).ensureConnected() })
        prefs.edit().putBoolean("enabled", true).putBoolean("left_on_cluster", false).putBoolean("left_on_center", true).commit()
        CarValues.set(BlindSpotController.BSD_DEVICE, BlindSpotController.BSD_LEFT_FID, 1)
        // No blink, below the auto-show speed: the warned side shows, its border pulsing.
        tick(0, 10)
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.LEFT })
        val w = controller.leftPipWindow!!
        assertTrue(waitFor { w.pulseAnimator != null })
        assertEquals(View.VISIBLE, w.borderView!!.visibility)
        // No glow: the border goes.
        prefs.edit().putBoolean("bsd_glow", false).commit()
        assertTrue(waitFor { w.pulseAnimator == null })
        assertEquals(View.GONE, w.borderView!!.visibility)
        // Above the auto-show speed the warning alone shows nothing.
        tick(0, 30)
        assertTrue(waitFor { controller.shownSide == null })
        // Overlay mode off removes the windows; a turn then shows nothing.
        prefs.edit().putBoolean("overlay_mode", false).commit()
        assertTrue(waitFor { controller.allWindows().isEmpty() })
        tick(BlindSpotController.TURN_LEFT, 40)
        assertFalse(waitFor(600) { controller.shownSide != null })
        runBlocking { controller.teardown("test end") }
    }

    @Test
    fun adjustingASideReLaysItsWindowAndADragSavesItsPlace() {
        // The settings' side row asks for the side while it is adjusted, whatever the car does.
        controller.requestedSide = BlindSpotSide.RIGHT
        controller.ensureStarted()
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.RIGHT })
        val w = controller.rightPipWindow!!
        val displayWidth = controller.metricsFor(controller.currentDisplay()).widthPixels
        // A drag to the top left, held on the display; the release saves the place.
        val p = w.layoutParams!!
        fun touch(action: Int, x: Float, y: Float) = w.rootLayout!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        assertTrue(touch(MotionEvent.ACTION_DOWN, p.x + 10f, p.y + 10f))
        touch(MotionEvent.ACTION_MOVE, -500f, -500f)
        assertEquals(0, p.x)
        touch(MotionEvent.ACTION_UP, -500f, -500f)
        assertEquals(0, prefs.getInt("pip_offset_x_pct", -1))
        assertEquals(0, prefs.getInt("pip_offset_y_pct", -1))
        // A settings change: written, then the windows are re-laid.
        prefs.edit().putInt("pip_width_pct", 50).putInt("right_pip_rotation", 90).commit()
        @Suppress("UNCHECKED_CAST")
        controller.scope.launch(block = ApplyRotationCoroutine(controller, null) as suspend CoroutineScope.() -> Unit)
        assertTrue(waitFor { w.rotation == 90 })
        assertEquals(Math.round(displayWidth * 0.5f), w.width)
        assertEquals(w.width, w.layoutParams!!.height)
        // Adjusting ends; the blind-spot switch is off.
        ReleaseHandler(controller, 10).dispose()
        assertTrue(waitFor { controller.shownSide == null })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land")
    fun diagnosticsDumpHasTheBlindSpotSection() {
        prefs.edit().putBoolean("enabled", true).putInt("threshold_kmh", 30).putInt("preview_index_front", 3)
            .putBoolean("left_on_center", true).commit()
        val screen = settings("Data", "Diagnostics dump")
        screen.click("Diagnostics dump")
        val done = screen.waitFor { t -> t.any { it.startsWith("Dump written to ") } }.first { it.startsWith("Dump written to ") }
        val dump = java.io.File(done.removePrefix("Dump written to ")).readText()
        val section = dump.substringAfter("--- blind spot ---\n").lines()
        for (line in listOf("enabled: true", "threshold_kmh: 30", "preview_index: front=3 back=1 left=2 right=3",
                "show: left_cluster=true left_center=true right_cluster=false right_center=true")) assertTrue(line in section)
    }

    @Test
    fun teardownOnSurfaceLossAndWhenTheTrackingServiceStops() {
        controller.requestedSide = BlindSpotSide.RIGHT
        controller.ensureStarted()
        assertTrue(waitFor { controller.rightPipWindow != null })
        val w = controller.rightPipWindow!!
        w.onSurfaceTextureDestroyed(SurfaceTexture(0))
        assertTrue(waitFor { logged("destroy: right-pip surface destroyed") })
        assertFalse(controller.cameraWarm)
        // The tracking service's stop tears the windows and the camera thread down.
        val service = Robolectric.buildService(TrackingService::class.java).create()
        service.destroy()
        assertTrue(waitFor { controller.allWindows().isEmpty() })
        assertNull(controller.singleDispatcher)
    }
}
