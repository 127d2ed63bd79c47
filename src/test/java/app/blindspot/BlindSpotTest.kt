package app.blindspot

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cluster.HelperEntryPoint
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import cleanup.ReleaseHandler
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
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
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog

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
    fun adjustingASideReLaysItsWindowAndADragSavesItsPlace() {
        // The settings' side row asks for the side while it is adjusted, whatever the car does.
        controller.requestedSide = BlindSpotSide.RIGHT
        controller.ensureStarted()
        assertTrue(waitFor { controller.shownSide == BlindSpotSide.RIGHT })
        val w = controller.rightPipWindow!!
        val displayWidth = controller.metricsFor(controller.currentDisplay()).widthPixels
        // A settings change: written, then the windows are re-laid.
        prefs.edit().putInt("pip_width_pct", 50).putInt("right_pip_rotation", 90).commit()
        @Suppress("UNCHECKED_CAST")
        controller.scope.launch(block = ApplyRotationCoroutine(controller, null) as suspend CoroutineScope.() -> Unit)
        assertTrue(waitFor { w.rotation == 90 })
        assertEquals(Math.round(displayWidth * 0.5f), w.width)
        assertEquals(w.width, w.layoutParams!!.height)
        // The end of a drag saves the position as percentages of the free space.
        w.onMoved!!.invoke(0, 0)
        assertEquals(0, prefs.getInt("pip_offset_x_pct", -1))
        assertEquals(0, prefs.getInt("pip_offset_y_pct", -1))
        // Leaving the adjust row: nothing is asked any more, the blind-spot switch is off.
        ReleaseHandler(controller, 10).dispose()
        assertTrue(waitFor { controller.shownSide == null })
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
