package com.fenvevia.vshow.secondary

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.fenvevia.vshow.startLyricsForeground
import app.adb.AdbUtils
import app.cover.ActionReceiver
import app.cluster.AppHelpers
import app.cover.LyricsView
import app.dispatch.DispatchTask
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.util.launchOnSecondaryDisplay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import secondary.display.DisplayHotplugListener
import secondary.display.ServiceConfigCollector
import secondary.display.ServiceLyricsCollector
import secondary.display.ServiceMusicCollector
import secondary.display.ServicePositionCollector

/**
 * Lyrics on the second display: a foreground service that shows a [LyricsView] in an overlay
 * window on the display chosen in the settings (secondary_display_id; -1 = the first display that
 * is not the default one) at secondary_x_dp/secondary_y_dp, or, in activity mode, starts
 * [SecondaryDisplayActivity] there. Follows displays being added and removed.
 */
class SecondaryDisplayService : Service() {
    lateinit var prefs: OverlaySettings
    /** The display the window is on (not Context.getDisplay()). */
    @get:JvmName("overlayDisplay")
    @set:JvmName("overlayDisplay")
    var display: Display? = null
    var overlayView: LyricsView? = null
    var overlayParams: WindowManager.LayoutParams? = null
    var windowManager: WindowManager? = null
    val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /** Last applied night flag of the theme ticker. */
    var overlayAttached = false

    private var collectors: Job? = null
    private var hotplug: DisplayHotplugListener? = null
    private val ticker = DispatchTask(this, 4)
    /** Restyles the window when the configuration changes. */
    private val configReceiver = ActionReceiver(this, 3)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        prefs = OverlaySettings.getInstance(this)
        startInForeground()
        val dm = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        hotplug = DisplayHotplugListener(this).also { dm.registerDisplayListener(it, handler) }
        ContextCompat.registerReceiver(this, configReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
        showOverlay()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        hotplug?.let { (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(it) }
        hotplug = null
        runCatching { unregisterReceiver(configReceiver) }
        // The activity mode's activity goes with the service.
        sendBroadcast(Intent(ACTION_FINISH_SECONDARY_ACTIVITY).setPackage(packageName))
        removeOverlay()
        scope.cancel()
        super.onDestroy()
    }

    private fun startInForeground() = startLyricsForeground(CHANNEL_ID, NOTIFICATION_ID, "Second display lyrics")

    private fun targetDisplay(): Display? {
        val dm = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val id = prefs.secondaryDisplayId
        return if (id >= 0) dm.getDisplay(id)
        else dm.displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }
    }

    /** Shows the lyrics on the chosen display (window or activity); nothing when it is absent. */
    fun showOverlay() {
        if (prefs.isSecondaryUseActivityMode) {
            launchOnSecondaryDisplay(this)
            return
        }
        if (overlayView != null) return
        val target = targetDisplay() ?: return
        val ctx = createDisplayContext(target)
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = LyricsView(ctx)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2038,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT,
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.x = AdbUtils.dpToPx(this, prefs.prefs.getInt("secondary_x_dp", 0))
        params.y = AdbUtils.dpToPx(this, prefs.prefs.getInt("secondary_y_dp", 0))
        if (runCatching { wm.addView(view, params) }.isFailure) return
        display = target
        windowManager = wm
        overlayView = view
        overlayParams = params
        view.setMusicState(MusicStateHolder.musicState.value)
        view.setLyrics(MusicStateHolder.source.value)
        applyOverlaySize(this)
        collectors = scope.launch {
            launch { ServiceMusicCollector(this@SecondaryDisplayService)() }
            launch { ServiceLyricsCollector(this@SecondaryDisplayService)() }
            launch { ServicePositionCollector(this@SecondaryDisplayService)() }
            launch { ServiceConfigCollector(this@SecondaryDisplayService)() }
        }
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun removeOverlay() {
        handler.removeCallbacks(ticker)
        collectors?.cancel()
        collectors = null
        val view = overlayView ?: return
        runCatching { windowManager?.removeView(view) }
        overlayView = null
        overlayParams = null
        display = null
    }

    companion object {
        const val ACTION_FINISH_SECONDARY_ACTIVITY = "com.fenvevia.vshow.action.FINISH_SECONDARY_ACTIVITY"
        private const val CHANNEL_ID = "lyrics_secondary"
        private const val NOTIFICATION_ID = 0x4c5a

        /** Applies the second-display style and the saved size to the window. */
        @JvmStatic
        fun applyOverlaySize(service: SecondaryDisplayService) {
            val view = service.overlayView ?: return
            view.setConfig(AppHelpers.buildSecondaryStyle(service.prefs))
            val params = service.overlayParams ?: return
            val w = service.prefs.prefs.getInt("secondary_width_dp", 0)
            val h = service.prefs.prefs.getInt("secondary_height_dp", 0)
            params.width = if (w > 0) AdbUtils.dpToPx(service, w) else WindowManager.LayoutParams.WRAP_CONTENT
            params.height = if (h > 0) AdbUtils.dpToPx(service, h) else WindowManager.LayoutParams.WRAP_CONTENT
            runCatching { service.windowManager?.updateViewLayout(view, params) }
        }
    }
}
