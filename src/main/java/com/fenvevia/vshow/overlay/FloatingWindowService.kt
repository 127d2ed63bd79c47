package com.fenvevia.vshow.overlay

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.fenvevia.vshow.startLyricsForeground
import app.blindspot.OverlayTouchListener
import app.cluster.AppHelpers
import app.cover.ActionReceiver
import app.cover.FloatingWindowTask
import app.cover.LyricsView
import app.cover.observeDisplay
import app.cover.observeLyrics
import app.cover.observeMusicState
import app.cover.observeSettings
import app.dispatch.DispatchTask
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.settings.SettingFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The floating lyrics window: a foreground service that shows a [LyricsView] in an
 * application-overlay window (type 2038) at the saved overlay_x/overlay_y, fed by the music state,
 * lyric and playing flows, with its position ticked every 33 ms. Needs the "display over other
 * apps" permission; without it the window is not added.
 */
class FloatingWindowService : Service() {
    @JvmField
    var overlayView: LyricsView? = null
    var overlayRoot: FrameLayout? = null
    var overlayParams: WindowManager.LayoutParams? = null
    var tipView: View? = null
    lateinit var wm: WindowManager
    lateinit var prefs: OverlaySettings
    val handler = Handler(Looper.getMainLooper())
    val mainHandler: Handler get() = handler
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The overlay is meant to be off the screen (removed while not wanted). */
    var viewDetached = false
    var autoShown = false
    /** Last applied night flag of the theme ticker. */
    var pendingAutoHide = false

    @JvmField
    var locked = false
    var positionLocked = false

    // Touch state of the overlay's touch handler.
    @JvmField
    var moved = false
    var dragging = false
    var seeking = false
    var settingsJustOpened = false
    var downRawX = 0f
    var downRawY = 0f
    var downX = 0f
    var downY = 0f
    var startX = 0
    var startY = 0
    @JvmField
    var lastRawX = 0f
    @JvmField
    var lastRawY = 0f
    var lastTapTime = 0L
    var touchSlop = 0
    var settingsPanel: View? = null

    /** A long press on the panel rematches the lyrics. */
    val longPressRunnable = FloatingWindowTask(this, 0)
    /** Hides the settings button a while after the last touch. */
    val hideSettingsRunnable = FloatingWindowTask(this, 1)
    private val ticker = DispatchTask(this, 1)
    /** Restyles the window when the configuration (day/night, size) changes. */
    private val configReceiver = ActionReceiver(this, 0)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        prefs = OverlaySettings.getInstance(this)
        wm = getSystemService(WINDOW_SERVICE) as WindowManager
        touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        startInForeground()
        updateLockState()
        addOverlay()
        scope.launch { observeMusicState(this@FloatingWindowService) }
        scope.launch { observeLyrics(this@FloatingWindowService) }
        scope.launch { observeSettings(this@FloatingWindowService) }
        scope.launch { observeDisplay(this@FloatingWindowService) }
        mainHandler.removeCallbacks(ticker)
        mainHandler.post(ticker)
        ContextCompat.registerReceiver(this, configReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        runCatching { unregisterReceiver(configReceiver) }
        scope.cancel()
        settingsPanel?.let { runCatching { wm.removeView(it) } }
        settingsPanel = null
        removeTipView()
        removeOverlay()
        super.onDestroy()
    }

    private fun startInForeground() = startLyricsForeground(CHANNEL_ID, NOTIFICATION_ID, "Floating lyrics")

    /** Adds the overlay window when it is missing and the permission is there. */
    fun addOverlay() {
        if (overlayRoot != null) return
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) return
        val view = LyricsView(this)
        // The panel's previous / play-pause / next controls act on the session being read.
        val control = SettingFormatter(-1)
        view.onControl = { c -> control(c) }
        // Drag, seek, the settings button (quick panel), controls and the double tap.
        view.setOnTouchListener(OverlayTouchListener(this, 1))
        val root = FrameLayout(this)
        root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2038,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT,
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.x = prefs.prefs.getInt("overlay_x", 40)
        params.y = prefs.prefs.getInt("overlay_y", 120)
        overlayView = view
        overlayRoot = root
        overlayParams = params
        if (runCatching { wm.addView(root, params) }.isFailure) {
            overlayView = null
            overlayRoot = null
            overlayParams = null
            return
        }
        view.setMusicState(MusicStateHolder.musicState.value)
        view.setLyrics(MusicStateHolder.source.value)
        updateLayoutSize(this)
        updateTouchThrough()
    }

    fun removeOverlay() {
        val root = overlayRoot ?: return
        runCatching { wm.removeView(root) }
        overlayRoot = null
        overlayView = null
        overlayParams = null
    }

    /**
     * Shows or hides the window by the allow/deny lists for the playing app; with [allowAutoShow]
     * a missing window is added (and [autoShown] set).
     */
    fun refreshVisibility(allowAutoShow: Boolean) {
        val pkg = MusicStateHolder.musicState.value.packageName
        val white = prefs.getOverlayWhitelist()
        val black = prefs.getOverlayBlacklist()
        val allowed = pkg == null || ((white.isEmpty() || pkg in white) && pkg !in black)
        if (!allowed) {
            overlayRoot?.visibility = View.GONE
            return
        }
        if (overlayRoot == null && allowAutoShow) {
            addOverlay()
            autoShown = overlayRoot != null
        }
        overlayRoot?.visibility = View.VISIBLE
    }

    /** When locked with "touch through", touches pass to the app below. */
    fun updateTouchThrough() {
        val params = overlayParams ?: return
        val through = locked && prefs.prefs.getBoolean("overlay_touch_through_when_locked", false)
        val flag = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        val newFlags = if (through) params.flags or flag else params.flags and flag.inv()
        if (newFlags != params.flags) {
            params.flags = newFlags
            runCatching { wm.updateViewLayout(overlayRoot, params) }
        }
    }

    fun updateLockState() {
        locked = prefs.prefs.getBoolean("overlay_locked", false)
        positionLocked = locked
    }

    fun unlock() {
        prefs.setLocked(false)
        updateLockState()
        updateTouchThrough()
    }

    /** Removes the tip and the quick settings panel (the panel's close button ends here). */
    fun removeTipView() {
        settingsPanel?.let { runCatching { wm.removeView(it) } }
        settingsPanel = null
        val v = tipView ?: return
        runCatching { wm.removeView(v) }
        tipView = null
    }

    fun screenSize(): Point {
        val p = Point()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealSize(p)
        return p
    }

    companion object {
        @JvmField
        val NONE = 0
        private const val CHANNEL_ID = "lyrics_overlay"
        private const val NOTIFICATION_ID = 0x4c59

        /** Applies the overlay style from the settings and the saved size to the window. */
        @JvmStatic
        fun updateLayoutSize(service: FloatingWindowService) {
            val view = service.overlayView ?: return
            val style = AppHelpers.buildOverlayStyle(service.prefs)
            view.setConfig(style)
            val params = service.overlayParams ?: return
            val d = service.resources.displayMetrics.density
            val w = service.prefs.getWidthDp()
            val h = service.prefs.getHeightDp()
            params.width = if (w > 0) (w * d).toInt() else WindowManager.LayoutParams.WRAP_CONTENT
            params.height = if (h > 0) (h * d).toInt() else WindowManager.LayoutParams.WRAP_CONTENT
            runCatching { service.wm.updateViewLayout(service.overlayRoot, params) }
        }
    }
}
