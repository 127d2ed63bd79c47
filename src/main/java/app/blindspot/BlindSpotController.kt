package app.blindspot

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import app.device.register.HelperClient2
import app.trip.summary.DiParsData
import app.turnsignal.TurnSignalController
import app.turnsignal.start
import app.turnsignal.stop
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Side camera on the turn signal: each tracking tick hands in the car state, a 150 ms loop
 * decides which side to show (turn signal, BSD warning, or the side being adjusted in settings)
 * and slides that side's windows in on the cluster and/or centre display with the camera preview.
 * Settings live in the "blind_spot" preferences.
 */
class BlindSpotController(
    @JvmField val appContext: Context,
    @JvmField val prefs: BlindSpotPrefs,
    @JvmField val helper: HelperClient2,
    @JvmField val turnSignal: TurnSignalController,
) {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField val signalFilter = SignalFilter()
    /** The side being adjusted in settings; it is shown whatever the car does. */
    @JvmField var requestedSide: BlindSpotSide? = null
    /** The side whose windows are slid in, or null. */
    @JvmField var shownSide: BlindSpotSide? = null
    @JvmField var leftClusterWindow: BlindSpotWindow? = null
    @JvmField var rightClusterWindow: BlindSpotWindow? = null
    @JvmField var leftPipWindow: BlindSpotWindow? = null
    @JvmField var rightPipWindow: BlindSpotWindow? = null
    @JvmField var leftPipRect: Rect? = null
    @JvmField var rightPipRect: Rect? = null
    /** Set once the camera has been prepared for a decision check. */
    @JvmField var pendingRestore = false
    /** The camera thread ("blind-spot-camera"). */
    @JvmField var singleDispatcher: ExecutorCoroutineDispatcher? = null
    @Volatile var cameraWarm = false
    @Volatile var overlayOn = true
    @Volatile var sample: BlindSpotSample? = null
    @Volatile var decision: BlindSpotDecision? = null
    var bsdLeft: Int? = null
    var bsdRight: Int? = null
    var lastLeftBlink = 0L
    var lastRightBlink = 0L
    var loop: Job? = null
    var lastWarmTry = 0L
    /** Window whose surface has the preview, so the preview is not set again every tick. */
    private var previewing: BlindSpotWindow? = null

    /** Tracking tick: keeps the latest turn signal, speed and gear and starts the loop if needed. */
    fun onTick(data: DiParsData) {
        sample = BlindSpotSample(data.turnSignal, data.speed?.toFloat(), data.gear)
        ensureStarted()
    }

    fun ensureStarted() {
        if (!isEnabled() && requestedSide == null) return
        if (loop?.isActive == true) return
        // The lamp device's listener gives the blink quicker than the tick.
        turnSignal.start()
        loop = scope.launch { pollLoop(this, this@BlindSpotController) }
    }

    fun isEnabled(): Boolean = prefs.getPrefs().getBoolean("enabled", false)

    /** One loop step: read the BSD warnings, decide and show or hide. */
    suspend fun runTick() {
        val p = prefs.getPrefs()
        val overlay = p.getBoolean("overlay_mode", true)
        if (overlay != overlayOn) toggleOverlay(this, overlay)
        if (isEnabled()) {
            bsdLeft = runCatching { helper.readProperty(BSD_DEVICE, BSD_LEFT_FID) }.getOrNull()
            bsdRight = runCatching { helper.readProperty(BSD_DEVICE, BSD_RIGHT_FID) }.getOrNull()
        }
        val next = evaluate(SystemClock.elapsedRealtime())
        decision = next
        val side = next.show
        if (side == BlindSpotSide.NONE) {
            hideAll()
        } else {
            warmCamera(SystemClock.elapsedRealtime(), side)
            showSide(side)
        }
        val glow = p.getBoolean("bsd_glow", true)
        windowsOf(BlindSpotSide.LEFT).forEach { it.setPulsing(glow && side == BlindSpotSide.LEFT && (bsdLeft ?: 0) > 0) }
        windowsOf(BlindSpotSide.RIGHT).forEach { it.setPulsing(glow && side == BlindSpotSide.RIGHT && (bsdRight ?: 0) > 0) }
    }

    /**
     * The side to show: the side being adjusted; else a blinking side at or above threshold_kmh;
     * else, with bsd_auto_show, a side with a BSD warning below bsd_auto_show_threshold_kmh.
     */
    fun evaluate(now: Long): BlindSpotDecision {
        requestedSide?.let { return BlindSpotDecision(it, cameraWarm) }
        val p = prefs.getPrefs()
        if (!isEnabled() || !overlayOn) return BlindSpotDecision(BlindSpotSide.NONE, cameraWarm)
        val s = sample
        // The direct turn-signal listener is quicker than the tick; its value wins while fresh.
        val blink = if (turnSignal.timestamp != 0L && now - turnSignal.timestamp < BLINK_HOLD_MS) turnSignal.value else s?.blink
        if (blink == TURN_LEFT) lastLeftBlink = now
        if (blink == TURN_RIGHT) lastRightBlink = now
        // The lamp flashes on and off, so a side stays active for a while after its last flash.
        val leftActive = lastLeftBlink != 0L && now - lastLeftBlink < BLINK_HOLD_MS
        val rightActive = lastRightBlink != 0L && now - lastRightBlink < BLINK_HOLD_MS
        val speed = s?.speedKmh
        val turnOk = speed == null || speed >= p.getInt("threshold_kmh", 20)
        val autoShow = p.getBoolean("bsd_auto_show", true) && speed != null &&
            speed < p.getInt("bsd_auto_show_threshold_kmh", 20)
        val side = when {
            leftActive && turnOk -> BlindSpotSide.LEFT
            rightActive && turnOk -> BlindSpotSide.RIGHT
            autoShow && (bsdLeft ?: 0) > 0 -> BlindSpotSide.LEFT
            autoShow && (bsdRight ?: 0) > 0 -> BlindSpotSide.RIGHT
            else -> BlindSpotSide.NONE
        }
        return BlindSpotDecision(side, cameraWarm)
    }

    /** Opens the camera on the camera thread; [cameraWarm] tells whether it is open. */
    suspend fun warmCamera(now: Long, side: BlindSpotSide) {
        if (cameraWarm && signalFilter.generation >= 0) return
        // A camera that failed to open is tried again only every few seconds.
        if (lastWarmTry != 0L && now - lastWarmTry < WARM_RETRY_MS) return
        lastWarmTry = now
        val dispatcher = singleDispatcher
            ?: Executors.newSingleThreadExecutor(NamedThreadFactory(0)).asCoroutineDispatcher().also { singleDispatcher = it }
        cameraWarm = withContext(dispatcher) { signalFilter.prepare() }
    }

    /** Slides [side]'s windows in (creating them as placed in settings) and the other side's out. */
    suspend fun showSide(side: BlindSpotSide) {
        val other = if (side == BlindSpotSide.LEFT) BlindSpotSide.RIGHT else BlindSpotSide.LEFT
        windowsOf(other).forEach { it.dockToSide(false) }
        ensureWindows(side)
        val windows = windowsOf(side)
        windows.forEach { it.dockToSide(true) }
        shownSide = side
        val window = windows.firstOrNull { it.surface != null }
        if (window != null && window !== previewing && cameraWarm) {
            val index = prefs.getPrefs().getInt(if (side == BlindSpotSide.LEFT) "preview_index_left" else "preview_index_right", if (side == BlindSpotSide.LEFT) 2 else 3)
            val surface = window.surface ?: return
            val dispatcher = singleDispatcher ?: return
            if (withContext(dispatcher) { signalFilter.accepts(listOf(index to surface)) }) previewing = window
        }
    }

    fun hideAll() {
        if (shownSide == null) return
        allWindows().forEach { it.dockToSide(false) }
        shownSide = null
    }

    /** Turns the overlay windows on or off; off removes them. */
    fun setOverlayEnabled(enabled: Boolean) {
        overlayOn = enabled
        if (!enabled) flushPendingWindows()
    }

    /** Removes every window. */
    fun flushPendingWindows() {
        allWindows().forEach { it.removeWindow() }
        leftClusterWindow = null
        rightClusterWindow = null
        leftPipWindow = null
        rightPipWindow = null
        shownSide = null
        previewing = null
    }

    /** A window's surface went away: the preview and camera stop and the windows are re-laid. */
    fun destroy(tag: String) {
        Log.i(TAG, "destroy: $tag")
        previewing = null
        cameraWarm = false
        lastWarmTry = 0L
        val dispatcher = singleDispatcher
        if (dispatcher != null) scope.launch(dispatcher) { signalFilter.release() } else signalFilter.release()
        requestRender(this, tag)
    }

    /** Stops everything: windows, camera and the loop. */
    suspend fun teardown(origin: String) {
        Log.i(TAG, "teardown: $origin")
        cameraWarm = false
        val dispatcher = singleDispatcher
        if (dispatcher != null) withContext(dispatcher) { signalFilter.release() } else signalFilter.release()
        stopService(this)
        turnSignal.stop()
        loop = null
    }

    /** Applies the settings' sizes and offsets to [side]'s windows (both sides when null). */
    fun updateWindowBounds(side: BlindSpotSide?) {
        leftPipRect = null
        rightPipRect = null
        if (side == null || side == BlindSpotSide.LEFT) {
            leftPipWindow?.setBounds(pipRect(BlindSpotSide.LEFT))
            leftClusterWindow?.let { w -> clusterDisplay()?.let { w.setBounds(clusterRect(it)) } }
        }
        if (side == null || side == BlindSpotSide.RIGHT) {
            rightPipWindow?.setBounds(pipRect(BlindSpotSide.RIGHT))
            rightClusterWindow?.let { w -> clusterDisplay()?.let { w.setBounds(clusterRect(it)) } }
        }
    }

    fun metricsFor(display: Display): DisplayMetrics = DisplayMetrics().also {
        @Suppress("DEPRECATION")
        display.getRealMetrics(it)
    }

    /** The centre (main) display, where the PiP windows go. */
    fun currentDisplay(): Display =
        (appContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)

    /** The instrument cluster: the first display other than the main one, if any. */
    fun clusterDisplay(): Display? =
        (appContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }

    fun windowsOf(side: BlindSpotSide): List<BlindSpotWindow> = when (side) {
        BlindSpotSide.LEFT -> listOfNotNull(leftClusterWindow, leftPipWindow)
        BlindSpotSide.RIGHT -> listOfNotNull(rightClusterWindow, rightPipWindow)
        BlindSpotSide.NONE -> emptyList()
    }

    fun allWindows(): List<BlindSpotWindow> = windowsOf(BlindSpotSide.LEFT) + windowsOf(BlindSpotSide.RIGHT)

    /** PiP bounds on the main display from pip_width/height_pct and the side's offset percentages. */
    fun pipRect(side: BlindSpotSide): Rect {
        val cached = if (side == BlindSpotSide.LEFT) leftPipRect else rightPipRect
        if (cached != null) return cached
        val p = prefs.getPrefs()
        val dm = metricsFor(currentDisplay())
        val w = (dm.widthPixels * p.getInt("pip_width_pct", 36) / 100f).roundToInt()
        val h = (dm.heightPixels * p.getInt("pip_height_pct", 54) / 100f).roundToInt()
        val left = side == BlindSpotSide.LEFT
        val xPct = p.getInt(if (left) "left_pip_offset_x_pct" else "pip_offset_x_pct", if (left) 0 else 100)
        val yPct = p.getInt(if (left) "left_pip_offset_y_pct" else "pip_offset_y_pct", 50)
        val x = ((dm.widthPixels - w).coerceAtLeast(0) * xPct / 100f).roundToInt()
        val y = ((dm.heightPixels - h).coerceAtLeast(0) * yPct / 100f).roundToInt()
        val rect = Rect(x, y, x + w, y + h)
        if (left) leftPipRect = rect else rightPipRect = rect
        return rect
    }

    fun clusterRect(display: Display): Rect {
        val dm = metricsFor(display)
        return Rect(0, 0, dm.widthPixels, dm.heightPixels)
    }

    /** Creates the windows [side] is placed on (cluster and/or centre) that do not exist yet. */
    private fun ensureWindows(side: BlindSpotSide) {
        val left = side == BlindSpotSide.LEFT
        val onCluster = if (left) prefs.isLeftOnCluster else prefs.isRightOnCluster
        val onCenter = if (left) prefs.isLeftOnCenter else prefs.isRightOnCenter
        val p = prefs.getPrefs()
        if (onCluster && (if (left) leftClusterWindow else rightClusterWindow) == null) {
            val display = clusterDisplay()
            if (display != null) {
                val window = attach(if (left) "left-cluster" else "right-cluster", display, clusterRect(display))
                window?.setRotationDegrees(p.getInt(if (left) "left_cluster_rotation" else "right_cluster_rotation", p.getInt("cluster_rotation", 0)))
                if (left) leftClusterWindow = window else rightClusterWindow = window
            }
        }
        if (onCenter && (if (left) leftPipWindow else rightPipWindow) == null) {
            val window = attach(if (left) "left-pip" else "right-pip", currentDisplay(), pipRect(side))
            window?.setRotationDegrees(p.getInt(if (left) "left_pip_rotation" else "right_pip_rotation", p.getInt("pip_rotation", 0)))
            window?.onMoved = PipPositionSaver(this, 0, side)
            // Dragging the PiP moves it within the display; the release saves the place.
            window?.rootLayout?.setOnTouchListener(OverlayTouchListener(window, 0))
            if (left) leftPipWindow = window else rightPipWindow = window
        }
    }

    private fun attach(tag: String, display: Display, rect: Rect): BlindSpotWindow? {
        val context = appContext.createDisplayContext(display)
        val params = WindowManager.LayoutParams(
            rect.width(), rect.height(),
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            x = rect.left
            y = rect.top
        }
        val window = BlindSpotWindow(this, tag)
        return if (window.attachWindow(context, params, -(rect.width() + 100))) window else null
    }

    companion object {
        const val TAG = "BlindSpot"
        const val BSD_DEVICE = 1038
        const val BSD_LEFT_FID = 1098907680
        const val BSD_RIGHT_FID = 1098907682
        const val TURN_LEFT = 1
        const val TURN_RIGHT = 2
        /** How long a side stays active after its lamp's last flash. */
        const val BLINK_HOLD_MS = 1500L
        const val WARM_RETRY_MS = 3000L
    }
}
