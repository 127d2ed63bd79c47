/*
 * Filters system key events through an ordered chain of stages and reads turn-by-turn guidance
 * from navigator accessibility events. In onKeyEvent, key capture runs first, then the knob
 * play/pause key, then AC linkage, the voice key, the mirror toggle key and finally user-bound
 * shortcuts; the first stage that claims a key returns true, and only an unclaimed key returns
 * false to the system. The companion flags and flow are the state shared with other code, which
 * turns capture on and reads the published result. onAccessibilityEvent throttles navigator events
 * and passes a node tree to NavInfoReader, found either through findNavigatorRoot or by walking up
 * from the event source.
 */
package com.fenvevia.norririx.cluster

import app.cluster.CaptureKeyPolicy
import app.cluster.CaptureResult
import app.cluster.ClusterPrefs
import app.cluster.ClusterProjectionHelper
import app.cluster.DisplayMode
import app.cluster.FireKeyPolicy
import app.cluster.HelperEntryPoint
import app.cluster.MediaKeyPolicy
import app.cluster.ClusterProjectionHelper as ProjectionState
import app.cluster.dismissAcLinkOnTimeout
import app.cluster.updateAcStatus
import app.cluster.ReservedKeys
import app.cluster.ToggleKeyPolicy
import app.logging.AppLog
import app.syrara.AccessibilityGuidanceSource
import app.syrara.Guidance
import app.syrara.NavAppPackages
import app.syrara.SyraRaHub
import app.syrara.NavInfoReader
import app.syrara.NotificationGuidanceSource
import app.navi.lane.SessionSnapshot
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvevia.norririx.media.MediaSessionListenerService
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors

/**
 * Accessibility service that intercepts steering wheel key events system-wide and
 * reads navigator guidance from accessibility events.
 *
 * Every key event filtered by the system flows through [onKeyEvent].
 */
class SteeringWheelKeyService : AccessibilityService() {

    companion object {
        /**
         * Set true only in onServiceConnected and cleared in onUnbind and onDestroy; it is
         * volatile so other threads read the current value.
         */
        @Volatile @JvmField var serviceConnected = false
        /**
         * Set by other code to start capture; onKeyEvent clears it after a successful capture, so
         * exactly one accepted key is captured per activation.
         */
        @Volatile @JvmField var keyCaptureActive = false

        /**
         * Holds only the latest capture result, so a collector that subscribes late sees the most
         * recent outcome, not the whole history.
         */
        @JvmField val keyEvents = MutableStateFlow<CaptureResult?>(null)

        val isActive: Boolean get() = serviceConnected

        @JvmStatic fun isKeyServiceActive(): Boolean = serviceConnected
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // Starts from the existing serviceInfo when there is one, so settings from the service's
        // configuration are kept and the flags are OR-ed on top.
        val info = serviceInfo ?: AccessibilityServiceInfo()
        info.flags = info.flags or AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS or
                AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS or
                // Without FLAG_REQUEST_FILTER_KEY_EVENTS the system never calls onKeyEvent;
                // FLAG_RETRIEVE_INTERACTIVE_WINDOWS is what lets findNavigatorRoot list windows.
                AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS or
                AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        serviceInfo = info
        serviceConnected = true
    }

    override fun onUnbind(intent: Intent?): Boolean {
        serviceConnected = false
        return super.onUnbind(intent)
    }
    override fun onInterrupt() {}
    override fun onDestroy() {
        serviceConnected = false
        super.onDestroy()
    }

    /**
     * Cached on first use by the voice or mirror stage, so the Hilt lookup runs once per service
     * instance.
     */
    private var entryPoint: HelperEntryPoint? = null
    val prefs: SharedPreferences by lazy { getSharedPreferences(ClusterPrefs.PREFS_NAME, Context.MODE_PRIVATE) }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        val isDown = event.action == KeyEvent.ACTION_DOWN

        // Key-capture mode: publish the pressed key code and consume every event.
        if (keyCaptureActive) {
            val keyCode = event.keyCode
            // Only a key-down chooses between capture and reject; every key-up is consumed without
            // publishing, so the release of the captured key never reaches apps.
            val decision = if (isDown) {
                if (keyCode !in ReservedKeys.reservedKeyCodes) CaptureKeyPolicy.CAPTURE else CaptureKeyPolicy.REJECT
            } else CaptureKeyPolicy.CONSUME
            when (decision) {
                CaptureKeyPolicy.CAPTURE -> {
                    // Example: a down of a key not in ReservedKeys publishes (keyCode, true) and
                    // ends capture; a down of a reserved key publishes (keyCode, false) and
                    // capture stays on for another try.
                    keyEvents.value = CaptureResult(event.keyCode, true)
                    keyCaptureActive = false
                }
                CaptureKeyPolicy.REJECT -> keyEvents.value = CaptureResult(event.keyCode, false)
                CaptureKeyPolicy.CONSUME -> {}
            }
            return true
        }

        val pp = prefs.getBoolean("knob_play_pause", false)

        // Both the down and up of key 353 are consumed when the knob preference is on, but only
        // the down sends play/pause, so one press toggles playback once.
        val mediaDecision = if (pp && event.keyCode == 353) {
            if (isDown) MediaKeyPolicy.CONSUME_AND_PLAY_PAUSE else MediaKeyPolicy.CONSUME
        } else MediaKeyPolicy.PASS_THROUGH
        when (mediaDecision) {
            MediaKeyPolicy.CONSUME_AND_PLAY_PAUSE -> { dispatchPlayPauseToActiveSession(); return true }
            MediaKeyPolicy.CONSUME                -> return true
            MediaKeyPolicy.PASS_THROUGH           -> {}
        }

        // AC linkage: while the panel is in AC mode, wheel keys adjust the climate values.
        val acLinkEnabled = prefs.getBoolean("ac_link_enabled", false)
        // Shared by the AC, voice and mirror stages: the AC trigger key and the voice key are
        // ignored when they equal this key, so the mirror toggle keeps it.
        val triggerKey = prefs.getInt("trigger_keycode", 351)
        if (acLinkEnabled) {
            // 1 = AC mode
            if (ProjectionState.active == 1) {
                val ctx = applicationContext
                val keyCode = event.keyCode
                // While AC mode is on, every key-up is swallowed, including those of keys the
                // panel does not handle.
                if (!isDown) return true
                // With no helper client the key-down is also consumed, so wheel keys do nothing
                // else while the panel is open.
                val helper = ProjectionState.getHelperClient(ctx) ?: return true
                val adjusted = when (keyCode) {
                    87 -> {
                        // Each wheel key passes a step of +1 or -1 plus the pair 1, 7 for fan or
                        // 16, 32 for temperature, and the callback writes the resulting value into
                        // the matching overlay line.
                        ProjectionState.launchAdjustment(helper, 1077936156, 501219340, 1, 1, 7) { ProjectionState.fanView?.text = "\u98ce\u91cf $it" }
                        true
                    }
                    88 -> {
                        ProjectionState.launchAdjustment(helper, 1077936156, 501219340, -1, 1, 7) { ProjectionState.fanView?.text = "\u98ce\u91cf $it" }
                        true
                    }
                    291 -> {
                        ProjectionState.launchAdjustment(helper, 1077936168, 501219368, 1, 16, 32) { ProjectionState.tempView?.text = "\u6e29\u5ea6 $it" }
                        true
                    }
                    292 -> {
                        ProjectionState.launchAdjustment(helper, 1077936168, 501219368, -1, 16, 32) { ProjectionState.tempView?.text = "\u6e29\u5ea6 $it" }
                        true
                    }
                    else -> false
                }
                // Keys outside these four leave adjusted false and fall through to the later
                // stages.
                if (adjusted) {
                    ProjectionState.dismissJob?.cancel()
                    // Cancelling before relaunching keeps a single pending timeout, so each
                    // adjustment restarts the dismiss countdown instead of stacking timers.
                    ProjectionState.dismissJob = ProjectionState.scope.launch { dismissAcLinkOnTimeout() }
                    return true
                }
            } else {
                val acTriggerKey = prefs.getInt("ac_trigger_keycode", -1)
                // A default of -1 disables this trigger, and a key equal to triggerKey is left to
                // the mirror toggle stage.
                if (event.keyCode == acTriggerKey && acTriggerKey > 0 && acTriggerKey != triggerKey) {
                    if (isDown) {
                        val ctx = applicationContext
                        // Entering AC mode here is what routes the next wheel key-downs into the
                        // adjustment branch above.
                        ProjectionState.active = 1
                        // The overlay is built only when none exists, so pressing the trigger
                        // again while the panel is showing refreshes status and the timer without
                        // adding a second view.
                        if (ProjectionState.overlayView == null) {
                            val density = ctx.resources.displayMetrics.density
                            val tempView = TextView(ctx)
                            tempView.text = "\u6e29\u5ea6 --"
                            tempView.textSize = 18f
                            val typeface = Typeface.DEFAULT_BOLD
                            tempView.typeface = typeface
                            tempView.setTextColor(-1)
                            val fanView = TextView(ctx)
                            fanView.text = "\u98ce\u91cf --"
                            fanView.textSize = 18f
                            fanView.typeface = typeface
                            fanView.setTextColor(-1)
                            ProjectionState.tempView = tempView
                            ProjectionState.fanView = fanView
                            val layout = LinearLayout(ctx)
                            layout.orientation = LinearLayout.VERTICAL
                            val background = GradientDrawable()
                            background.setColor(-872415232)
                            background.cornerRadius = 16 * density
                            layout.background = background
                            val padH = (22 * density).toInt()
                            val padV = (20 * density).toInt()
                            layout.setPadding(padH, padV, padH, padV)
                            layout.addView(tempView, LinearLayout.LayoutParams(-2, -2))
                            layout.addView(fanView, LinearLayout.LayoutParams(-2, -2))
                            // Wrap-content application overlay, not focusable or touchable, top-left.
                            val params = WindowManager.LayoutParams(-2, -2, 2038, 24, -3)
                            params.gravity = 51
                            params.x = (12 * density).toInt()
                            params.y = params.x
                            val wm = ctx.getSystemService("window") as WindowManager
                            ProjectionState.windowManager = wm
                            // A failed addView is only logged; overlayView is still stored below,
                            // so later presses will not retry adding the panel.
                            runCatching { wm.addView(layout, params) }.exceptionOrNull()?.let {
                                Log.e("AcLink", "showPanel addView failed: ${it.message}")
                            }
                            ProjectionState.overlayView = layout
                        }
                        // Without a helper client the panel keeps its placeholder text.
                        ProjectionState.getHelperClient(ctx)?.let { helper ->
                            ProjectionState.scope.launch { updateAcStatus(helper) }
                        }
                        ProjectionState.dismissJob?.cancel()
                        ProjectionState.dismissJob = ProjectionState.scope.launch { dismissAcLinkOnTimeout() }
                        AppLog.info("AcLink", "AC link triggered, mode=AC")
                    }
                    return true
                }
            }
        }

        val interceptToggle = prefs.getBoolean("mirror_enabled", false)

        // The voice key toggles the realtime voice session.
        val configured = ClusterProjectionHelper.getTriggerKeyCode(applicationContext)
        // Both key-down and key-up of the voice key are consumed; only the down toggles, so
        // holding the key does not retrigger on release.
        if (event.keyCode == configured && configured != triggerKey) {
            if (isDown) {
                val ep = entryPoint
                    ?: EntryPointAccessors.fromApplication(
                        applicationContext, HelperEntryPoint::class.java,
                    ).also { entryPoint = it }
                val voice = ep.voiceRepository()
                // When a session is active it is stopped, audio focus is released and the
                // repository is set idle, in that order; otherwise a new realtime talk starts.
                if (voice.realTimeVoice.state.active.value) {
                    voice.realTimeVoice.stop()
                    voice.audioFocus.abandonFocus()
                    voice.setIdle()
                } else {
                    voice.startRealtimeTalk()
                }
            }
            return true
        }

        // If mirror intercept is enabled, consume the configured activation key.
        val toggleDecision = if (interceptToggle && event.keyCode == triggerKey) {
            if (isDown) ToggleKeyPolicy.CONSUME_AND_TOGGLE else ToggleKeyPolicy.CONSUME
        } else ToggleKeyPolicy.PASS_THROUGH
        when (toggleDecision) {
            ToggleKeyPolicy.CONSUME_AND_TOGGLE -> {
                val ep = entryPoint
                    ?: EntryPointAccessors.fromApplication(
                        applicationContext, HelperEntryPoint::class.java,
                    ).also { entryPoint = it }
                val ctx = applicationContext
                val helper = ep.helperClient()
                val bootstrap = ep.helperBootstrap()
                val current = ClusterProjectionHelper.currentMode
                // Example: FULLSCREEN switches to OFF, while OFF or any other mode switches to
                // FULLSCREEN.
                ClusterProjectionHelper.applyMode(ctx, if (current == DisplayMode.FULLSCREEN)
                    DisplayMode.OFF else DisplayMode.FULLSCREEN,
                    helper, bootstrap, "star_key")
                return true
            }
            ToggleKeyPolicy.CONSUME            -> return true
            ToggleKeyPolicy.PASS_THROUGH       -> {}
        }

        // Fire user-bound steering wheel shortcuts.
        val keyCode = event.keyCode
        val tracking = TrackingService.instance
        val fireDecision = if (tracking != null) {
            // A missing tracking service or a null bound set both make the key pass through to the
            // system.
            val boundKeySet = tracking.automationEngine.boundKeyCodes?.value
            if (boundKeySet != null && keyCode in boundKeySet) {
                // The down of a bound key fires the shortcut and its up is only consumed, so the
                // app under focus never sees either half of the press.
                if (isDown) FireKeyPolicy.FIRE else FireKeyPolicy.CONSUME
            } else FireKeyPolicy.PASS_THROUGH
        } else FireKeyPolicy.PASS_THROUGH
        when (fireDecision) {
            FireKeyPolicy.FIRE -> {
                val firedKeyCode = event.keyCode
                val onFired: (Int) -> Unit = { matched ->
                    Log.d("SteeringWheelKey", "keyCode=${event.keyCode} matched=$matched")
                }
                // The instance is read again because it can become null between the decision and
                // this point; in that case the callback logs matched=0 instead of launching.
                val service = TrackingService.instance
                if (service == null) {
                    onFired(0)
                } else {
                    // Runs on the tracking service's scope, so onKeyEvent returns at once without
                    // waiting for the shortcut handler.
                    service.serviceScope.launch { service.handleSteeringKey(firedKeyCode, onFired) }
                }
            }
            FireKeyPolicy.CONSUME      -> {}
            // The only path that returns false, letting the system deliver the key normally.
            FireKeyPolicy.PASS_THROUGH -> return false
        }
        return true
    }

    private fun dispatchPlayPauseToActiveSession() {
        val ctx = applicationContext
        // Any failure, such as a missing notification-listener grant, yields an empty list and the
        // method returns after logging.
        val sessions = runCatching {
            val msm = ctx.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            msm.getActiveSessions(ComponentName(ctx, MediaSessionListenerService::class.java))
        }.getOrDefault(emptyList())

        val snapshots = sessions.map { c ->
            SessionSnapshot(
                packageName = c.packageName,
                playbackState = c.playbackState?.state,
            )
        }
        // Prefer a playing session, then one with any known state, else the first one.
        val targetIndex: Int? = if (snapshots.isEmpty()) null else {
            val playing = snapshots.indexOfFirst { it.playbackState == PlaybackState.STATE_PLAYING }
            if (playing >= 0) playing else {
                // A null state counts as 0 here, so it is skipped. Example: states [null, PAUSED,
                // PLAYING] pick index 2; [null, PAUSED] pick index 1; [null, null] pick index 0.
                val known = snapshots.indexOfFirst { (it.playbackState ?: 0) != 0 }
                if (known >= 0) known else 0
            }
        }
        if (targetIndex == null) {
            Log.i("KnobPlayPause", "knob play/pause: no media session")
            return
        }
        val controller = sessions[targetIndex]
        Log.i("KnobPlayPause", "knob play/pause -> ${controller.packageName}")
        runCatching {
            // Down and up share one timestamp and are sent as a pair so the target app sees a
            // complete press; errors from the controller are discarded.
            val now = SystemClock.uptimeMillis()
            controller.dispatchMediaButtonEvent(
                KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0)
            )
            controller.dispatchMediaButtonEvent(
                KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0)
            )
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val now = System.currentTimeMillis()
        val pkg = event?.packageName?.toString()
        val type = event?.eventType ?: 0

        val isNavw = pkg != null && pkg in NavAppPackages.amapAndBaiduPackages
        val relevant = type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                       type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        if (!isNavw || !relevant) return
        // Example: with the last accepted event at 1000 ms, one at 1400 ms is dropped and one at
        // 1500 ms is accepted, since the comparison is strictly less than 500.
        if (now - NavInfoReader.lastSeenTime < 500L) return
        // Updated only after the package and type filters pass, so events from other apps never
        // delay navigator handling.
        NavInfoReader.lastSeenTime = now

        // Path 1: the active window is reachable — normal scan.
        val out = runCatching { findNavigatorRoot() }.getOrNull()
        if (out != null) {
            // enabled false means path 2 ran earlier; restoring it also clears logEnabled so a
            // later fallback logs its message again.
            if (!NavInfoReader.enabled) {
                NavInfoReader.enabled = true
                NavInfoReader.logEnabled = false
                Log.i("NavA11yFeed", "Navigator window reachable again")
            }
            try {
                // Only Guidance updates the hub; an AccessibilityGuidanceSource result reports no
                // guidance, and NotificationGuidanceSource is ignored.
                when (val parse = NavInfoReader.parse(out)) {
                    is Guidance -> {
                        SyraRaHub.INSTANCE.updateFromAccessibility(parse.syraRa, now)
                        NavInfoReader.logNavTree(out, parse.syraRa.text, now)
                    }
                    is AccessibilityGuidanceSource -> SyraRaHub.INSTANCE.onNoGuidance(now)
                    is NotificationGuidanceSource -> {}
                }
            } finally {
                // The root returned by findNavigatorRoot is owned by this method and recycled even
                // if parsing throws.
                runCatching { out.recycle() }
            }
            return
        }

        // Path 2: active window unreachable, but the navigator IS emitting a11y events.
        // Try reading the nav card from the event source instead.
        val source = if (event != null) runCatching { event.source }.getOrNull() else null
        // Walk parents to the navigator window root so NavInfoReader can
        // see all guidance components.
        val walked: AccessibilityNodeInfo? = source?.let { start ->
            var node = start
            // Capped at 64 steps so a very deep or looping parent chain cannot hang the event
            // thread.
            var depth = 0
            while (depth < 64) {
                val p = runCatching { node.parent }.getOrNull() ?: break
                // Each child is recycled once its parent is obtained, so only the topmost node
                // reached remains to be recycled below.
                runCatching { node.recycle() }
                depth++
                node = p
            }
            node
        }
        // The try block runs only when a node was found; any result other than Guidance leaves fed
        // false.
        val fed = walked != null && try {
            val parse = NavInfoReader.parse(walked)
            if (parse is Guidance) {
                SyraRaHub.INSTANCE.updateFromAccessibility(parse.syraRa, now)
                NavInfoReader.logNavTree(walked, parse.syraRa.text, now)
                true
            } else false
        } finally {
            runCatching { walked.recycle() }
        }

        if (fed) {
            // logEnabled marks that the event-source fallback is feeding guidance, so the info
            // message is logged once per change rather than every event.
            if (!NavInfoReader.logEnabled) {
                NavInfoReader.logEnabled = true
                Log.i("NavA11yFeed", "navigator window hidden; guidance read via event source")
            }
        } else if (NavInfoReader.enabled || NavInfoReader.logEnabled) {
            NavInfoReader.logEnabled = false
            Log.w("NavA11yFeed", "Navigator events flowing but window unreachable (a11y feed blind)")
        }
        // Reached only on path 2, so enabled stays false until findNavigatorRoot succeeds and path
        // 1 sets it back.
        NavInfoReader.enabled = false
    }

    /**
     * Returns a node the caller must recycle; every rejected root is recycled here before the next
     * one is tried.
     */
    fun findNavigatorRoot(): AccessibilityNodeInfo? {
        // The active window is checked first as the cheap case; a root from any other package is
        // recycled and the window list is searched.
        runCatching { (rootInActiveWindow) }.getOrNull()?.let { root ->
            if (root.packageName?.toString() in NavAppPackages.amapAndBaiduPackages) return root
            runCatching { root.recycle() }
        }

        val windows: List<AccessibilityWindowInfo> = runCatching {
            // From Android R the windows of every display are merged, so a navigator shown on a
            // secondary display such as a cluster can still be found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowsOnAllDisplays.let { sparray ->
                    (0 until sparray.size()).flatMap { sparray.valueAt(it) }
                }
            } else this.windows
        }.getOrNull() ?: return null

        // Windows are checked in list order and the first root whose package is a known navigator
        // wins.
        for (w in windows) {
            runCatching { (w.root) }.getOrNull()?.let { root ->
                if (root.packageName?.toString() in NavAppPackages.amapAndBaiduPackages) return root
                runCatching { root.recycle() }
            }
        }
        return null
    }

}
