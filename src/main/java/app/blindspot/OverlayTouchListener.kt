/*
 * Handles touches for three kinds of window through one listener, choosing the cast and behaviour
 * by the mode given at construction. Mode 0 drags a BlindSpotWindow inside the current display
 * and, on release, reports a rotation-adjusted offset through onMoved. Mode 1 runs the
 * FloatingWindowService overlay gestures: press, move and release share the service's flags and
 * its handler's 500 ms long-press runnable to decide between seek, drag, settings panel, media
 * control and double tap. Other modes only refresh the ActionPanel on release.
 */
package app.blindspot

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.cluster.DeferredActionTask
import app.cover.MediaControl
import app.cover.OverlaySettingsView
import app.media.ProbeSupplier
import app.panel.ActionPanel
import app.adb.AdbUtils as Units
import com.fenvevia.vshow.MainActivity
import com.fenvevia.vshow.overlay.FloatingWindowService
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Touch handling for the blind-spot PiP window (mode 0), the floating overlay (mode 1)
 * and the action panel (other modes).
 */
class OverlayTouchListener(private val target: Any, private val mode: Int) : View.OnTouchListener {
  override fun onTouch(v: View, e: MotionEvent): Boolean {
    when (mode) {
      0 -> {
        val window = target as BlindSpotWindow
        val container = window.container
        var handled = false
        if (container != null) {
          val p = window.params
          if (p != null) {
            when (e.actionMasked) {
              // ACTION_DOWN stores the finger's offset from the window's top-left corner, so each
              // move keeps the same grab point instead of snapping the corner to the finger.
              0 -> {
                window.touchX = e.rawX - p.x
                window.touchY = e.rawY - p.y
              }
              2 -> {
                val controller = window.blindspotInfo
                val dm = controller.metricsFor(controller.currentDisplay())
                // Keeps the window fully on the display; e.g. display width 1080 and window width
                // 300 give maxX 780, so a computed x of 900 becomes 780 and -20 becomes 0.
                val calcX = (e.rawX - window.touchX).roundToInt()
                val maxX = dm.widthPixels - p.width
                // The upper bound is floored at 0 because coerceIn throws when its maximum is
                // below its minimum, which would happen if the window were wider than the display.
                p.x = calcX.coerceIn(0, if (maxX < 0) 0 else maxX)
                val calcY = (e.rawY - window.touchY).roundToInt()
                val maxY = dm.heightPixels - p.height
                p.y = calcY.coerceIn(0, if (maxY < 0) 0 else maxY)
                // Errors from the window manager, such as a view that is no longer attached, are
                // swallowed so a drag cannot crash the touch handler.
                runCatching { window.windowManager?.updateViewLayout(container, p) }
              }
              1, 3 -> {
                if (e.actionMasked == 1) {
                  // At 90 or 270 degrees the visible content swaps width and height, and the
                  // offset shifts by half the difference; e.g. width 400 and height 300 at 90
                  // degrees give visW 300 and orientation p.x - 50.
                  val kickingRotation = window.rotation == 90 || window.rotation == 270
                  val visW = if (kickingRotation) window.height else window.width
                  val visH = if (kickingRotation) window.width else window.height
                  val vx = p.x
                  window.orientation = vx - (window.width - visW) / 2
                  window.degrees = p.y - (window.height - visH) / 2
                  window.lastX = vx
                  window.onMoved?.invoke(window.orientation, window.degrees)
                }
              }
              else -> return false
            }
            handled = true
          }
        }
        return handled
      }
      1 -> {
        val service = target as FloatingWindowService
        val params = service.overlayParams ?: return false
        val handler = service.handler
        val longPress = service.longPressRunnable
        when (e.actionMasked) {
          // Every press resets the gesture flags, records raw and local start points plus the
          // window position, and shows the settings button, restarting its 8 second hide timer.
          0 -> {
            service.downRawX = e.rawX
            service.downRawY = e.rawY
            service.downX = e.x
            service.downY = e.y
            service.startX = params.x
            service.startY = params.y
            service.dragging = false
            service.seeking = false
            service.moved = false
            service.overlayView?.setSettingsBtnVisible(true)
            val hideSettings = service.hideSettingsRunnable
            handler.removeCallbacks(hideSettings)
            handler.postDelayed(hideSettings, 8000L)
            val view = service.overlayView
            if (view != null) {
              val x = e.x
              val y = e.y
              // A press on the visible settings button of a non-minimized overlay only sets moved,
              // a marker that release reads to open the settings panel; no seek or drag starts.
              if (!view.minimized && (view.settingsBtnShown || view.settingsBtnPinned) && view.settingsBtnRect.contains(x, y)) {
                service.moved = true
                handler.removeCallbacks(longPress)
                if (service.positionLocked) {
                  handler.postDelayed(longPress, 500L)
                }
                return true
              }
            }
            val seekView = service.overlayView
            if (seekView != null) {
              val x = e.x
              val y = e.y
              val seekRect = seekView.seekBarRect
              // Seeking starts only on a hit on a seekable bar and jumps at once to the touch x;
              // any other press re-arms the long press for 500 ms.
              if (seekRect != null && seekView.appearance.seekable && seekRect.contains(x, y)) {
                service.seeking = true
                service.overlayView?.seekTo(e.x)
                handler.removeCallbacks(longPress)
              } else {
                handler.removeCallbacks(longPress)
                handler.postDelayed(longPress, 500L)
              }
            } else {
              handler.removeCallbacks(longPress)
              handler.postDelayed(longPress, 500L)
            }
          }
          2 -> {
            if (service.seeking) {
              service.overlayView?.seekTo(e.x)
              return true
            }
            // When locked, each move restarts the long-press timer, so it fires 500 ms after the
            // last move event, and the window itself never moves.
            if (service.positionLocked) {
              handler.removeCallbacks(longPress)
              handler.postDelayed(longPress, 500L)
              return true
            }
            val dx = e.rawX - service.downRawX
            val dy = e.rawY - service.downRawY
            // Dragging begins once either raw axis passes the touch slop and cancels the pending
            // long press; smaller jitter keeps the press eligible for a long press or tap.
            if (!service.dragging && (abs(dx) > service.touchSlop || abs(dy) > service.touchSlop)) {
              service.dragging = true
              handler.removeCallbacks(longPress)
            }
            if (service.dragging) {
              // Raw screen deltas are used because local coordinates shift as the window moves
              // under the finger.
              params.x = (service.startX + dx).toInt()
              params.y = (service.startY + dy).toInt()
              runCatching { service.wm.updateViewLayout(service.overlayRoot, params) }
            }
          }
          1, 3 -> {
            handler.removeCallbacks(longPress)
            if (service.seeking) {
              service.seeking = false
            } else {
              if (service.moved) {
                service.moved = false
                val locked = service.positionLocked
                if (!locked && !service.dragging) {
                  // Makes the next release skip tap handling, since this early return bypasses the
                  // reset near the end of the block.
                  service.settingsJustOpened = true
                  if (service.settingsPanel == null && service.overlayRoot != null) {
                    val prefs = service.prefs
                    val panel = OverlaySettingsView(service, prefs, ProbeSupplier(4), DeferredActionTask(service, 1))
                    service.settingsPanel = panel
                    val panelW = Units.dpToPx(service, 300)
                    val screen = service.screenSize()
                    // Panel height starts at 460 dp, capped to screen height minus 16 dp but never
                    // below 240 dp; e.g. at density 1 a 400 px screen gives 384 px and a 200 px
                    // screen gives 240 px.
                    var panelH = Units.dpToPx(service, 460)
                    var maxH = screen.y - Units.dpToPx(service, 16)
                    val minH = Units.dpToPx(service, 240)
                    if (maxH < minH) {
                      maxH = minH
                    }
                    if (panelH > maxH) {
                      panelH = maxH
                    }
                    val panelParams = WindowManager.LayoutParams(panelW, panelH, 2038, 262408, -3)
                    panelParams.gravity = 8388659
                    val anchor = service.overlayParams
                    if (anchor != null) {
                      // Place the panel right of the overlay, or left of it when it would leave the screen
                      val anchorRight = anchor.x + anchor.width
                      val gap = 8f
                      // E.g. at density 1, anchor x 100 and width 200 place the panel at x 308; on
                      // a 500 px screen a 300 px panel would overflow, so it moves left to 100 -
                      // 300 - 8 = -208, clamped to 0.
                      panelParams.x = Units.dpToPx(service, gap) + anchorRight
                      panelParams.y = anchor.y
                      if (panelParams.x + panelW > screen.x) {
                        val leftX = anchor.x - panelW - Units.dpToPx(service, gap)
                        panelParams.x = if (leftX < 0) 0 else leftX
                      }
                      if (panelParams.y + panelH > screen.y) {
                        val topY = screen.y - panelH
                        panelParams.y = if (topY >= 0) topY else 0
                      }
                    } else {
                      panelParams.x = Units.dpToPx(service, 24)
                      panelParams.y = Units.dpToPx(service, 120)
                    }
                    // If adding the panel fails the reference is cleared, so a later press can
                    // build it again.
                    if (runCatching { service.wm.addView(panel, panelParams) }.exceptionOrNull() != null) {
                      service.settingsPanel = null
                    }
                  }
                  return true
                }
                if (!locked) {
                  return true
                }
              }
              run tap@{
                // Taps count only when not dragging, not locked, and not on the first release
                // after the settings panel opened.
                if (!service.dragging && !service.positionLocked && !service.settingsJustOpened) {
                  val view = service.overlayView
                  if (view != null) {
                    val x = e.x
                    val y = e.y
                    if (view.appearance.showControls) {
                      val rects = view.controlRects
                      if (rects != null) {
                        // Control rects are ordered previous, play/pause, next
                        for ((index, rect) in rects.withIndex()) {
                          // A control hit fires its action and leaves the tap block, so control
                          // taps never count toward a double tap.
                          if (rect != null && rect.contains(x, y)) {
                            when (index) {
                              0 -> view.onControl?.invoke(MediaControl.PREV)
                              1 -> view.onControl?.invoke(MediaControl.PLAY_PAUSE)
                              2 -> view.onControl?.invoke(MediaControl.NEXT)
                            }
                            return@tap
                          }
                        }
                      }
                    }
                  }
                  val now = SystemClock.uptimeMillis()
                  // Two taps within 300 ms of uptime open MainActivity; resetting lastTapTime to 0
                  // keeps a quick third tap from firing it again.
                  if (now - service.lastTapTime < 300L) {
                    service.lastTapTime = 0L
                    val autoSearch = service.prefs.sharedPreferences.getBoolean("double_tap_title_search", true)
                    val intent = Intent(service, MainActivity::class.java)
                      .addFlags(268435456)
                      .putExtra("extra_from_overlay", true)
                      .putExtra("extra_auto_search", autoSearch)
                    runCatching { service.startActivity(intent) }
                  } else {
                    service.lastTapTime = now
                  }
                }
              }
              service.settingsJustOpened = false
              // Position is saved on every non-seek release that reaches here, including plain
              // taps where the window did not move.
              service.prefs.sharedPreferences.edit().putInt("overlay_x", params.x).apply()
              service.prefs.sharedPreferences.edit().putInt("overlay_y", params.y).apply()
              service.dragging = false
            }
          }
          else -> return false
        }
        return true
      }
      else -> {
        // On release, pressed is cleared before refresh unless the previous release was 0 to 300
        // ms earlier; then it is set again and the tap time recorded, while returning false leaves
        // the event unconsumed.
        val a = target as ActionPanel
        if (e.action == 1) {
          val now = System.currentTimeMillis()
          if (now - a.lastTap !in 0L..300L) {
            a.pressed = false
          }
          a.refresh()
          a.pressed = true
          a.lastTap = System.currentTimeMillis()
        }
        return false
      }
    }
  }
}
