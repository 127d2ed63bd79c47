/*
 * Handles touches on the floating overlay widget by reading and changing the window params, views
 * and flags shared in WidgetController2. ACTION_DOWN records the start point and arms a delayed
 * long-press ActionHandler. ACTION_MOVE turns the touch into a drag once it passes an 8 dp slop;
 * this cancels pending tasks, collapses an open overlay, adds a trash target and clamps the window
 * to the screen. ACTION_UP or CANCEL then handles a tap, removes the widget when it is dropped on
 * the trash, or saves the new position. Every delayed task runs on a main-looper Handler. Events
 * are ignored until WidgetController2 has params and a window manager.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.fenvevia.norririx.MainActivity
import kotlinx.coroutines.launch
import r3.OverlayLifecycleOwner
import kotlin.math.hypot

/**
 * Обработчик касаний плавающего виджета-оверлея.
 *
 * Отвечает за:
 * - Перетаскивание виджета и показ зоны удаления внизу экрана.
 * - Сохранение позиции виджета в настройках.
 * - Одиночный/двойной тап и левую зону тапа (запуск приложения или сплит-сессии).
 * - Долгое нажатие через [ActionHandler].
 *
 * @param context Контекст приложения/сервиса.
 * @param settings Настройки виджета.
 * @param displayMetrics Параметры дисплея.
 */
class WidgetController(
    val context: Context,
    val settings: WidgetSettings,
    val displayMetrics: DisplayMetrics,
) : View.OnTouchListener {
    companion object {
        private const val TAG = "WidgetController"
        private const val LONG_PRESS_MS = 1500L
    }

    // Параметры drag: координаты последнего ACTION_DOWN.
    var downRawX = 0f
    var downRawY = 0f
    /**
     * These hold the window position at ACTION_DOWN, and a drag adds the finger offset to them.
     */
    var startX = 0
    var startY = 0
    /**
     * Reset on each ACTION_DOWN; while it is true, a release is never treated as a tap.
     */
    var dragging = false

    // Handler и тайминг тапа.
    val handler = Handler(Looper.getMainLooper())

    // Задача долгого нажатия (1500 мс), тайминг и отложенная задача одиночного тапа.
    var longPressTask: ActionHandler? = null
    /**
     * uptimeMillis of a first tap that is waiting for a possible second one; 0 means no first tap
     * is pending.
     */
    var lastTapTime = 0L
    var tapTask: ActionHandler? = null

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as a
     * service; a failed start is only logged.
     */
    fun openNorririx() {
        try {
            val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "openNorririx failed: ${e.message}")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false here leaves the touch unconsumed, so the view gets none of the gesture's
        // later events.
        val lp = WidgetController2.params ?: return false
        val wm = WidgetController2.windowManager ?: return false
        // The slop is 8 dp converted to whole pixels; for example, density 2.625 gives 21 px.
        val slop = (8 * displayMetrics.density).toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = lp.x
                startY = lp.y
                dragging = false
                // запускаем таймер долгого нажатия
                val longPress = ActionHandler(this, 0)
                longPressTask = longPress
                // If no move or release removes it within 1500 ms, the long-press handler runs.
                handler.postDelayed(longPress, LONG_PRESS_MS)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Offsets from the down point are truncated to whole pixels.
                val dx = (event.rawX - downRawX).toInt()
                val dy = (event.rawY - downRawY).toInt()

                if (!dragging) {
                    val dist = hypot(dx.toDouble(), dy.toDouble()).toInt()
                    // Movement exactly equal to the slop still counts as a stationary touch.
                    if (dist > slop) {
                        dragging = true
                        // Отменяем long press таймер когда началось перемещение
                        longPressTask?.let { handler.removeCallbacks(it) }
                        longPressTask = null

                        tapTask?.let { handler.removeCallbacks(it) }
                        tapTask = null

                        // After collapsing, the drag origin is re-based on lp and the current
                        // finger point, so movement made before the collapse is not added on top.
                        if (WidgetController2.overlayVisible.value) {
                            WidgetController2.collapse()
                            startX = lp.x
                            startY = lp.y
                            downRawX = event.rawX
                            downRawY = event.rawY
                        }
                        // Показываем зону удаления внизу экрана
                        if (WidgetController2.trashView == null) {
                            val trashWm = WidgetController2.windowManager
                            if (trashWm != null) {
                                // A ComposeView outside an Activity needs its own lifecycle and
                                // saved-state owner; this one is stored in WidgetController2 next
                                // to the view.
                                val owner = OverlayLifecycleOwner()
                                owner.start()
                                WidgetController2.trashLifecycleOwner = owner
                                val trashParams = WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    PixelFormat.TRANSLUCENT
                                )
                                trashParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                val trash = ComposeView(context)
                                trash.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                                trash.setViewTreeLifecycleOwner(owner)
                                trash.setViewTreeSavedStateRegistryOwner(owner)
                                trash.setContent { TrashTarget() }
                                WidgetController2.trashView = trash
                                try {
                                    trashWm.addView(trash, trashParams)
                                } catch (e: Exception) {
                                    Log.e(TAG, "addView trash: ${e.message}")
                                }
                            }
                        }
                    }
                }

                if (dragging) {
                    // The new position is clamped to the screen: on a 1080 px wide display with a
                    // 300 px wide widget, x stays within 0..780, and a widget wider than the
                    // screen gets a maximum of 0.
                    val nx = startX + dx
                    val ny = startY + dy
                    val sw = WidgetController2.widgetWidth
                    val sh = WidgetController2.widgetHeight
                    val maxX = (displayMetrics.widthPixels - sw).coerceAtLeast(0)
                    val maxY = (displayMetrics.heightPixels - sh).coerceAtLeast(0)
                    val cx = nx.coerceIn(0, maxX)
                    val cy = ny.coerceIn(0, maxY)
                    lp.x = cx
                    lp.y = cy
                    try {
                        // Moves rootLayout when it is set, otherwise the touched view; a failed
                        // update is ignored, and the next move tries again.
                        val targetView = WidgetController2.rootLayout ?: v
                        wm.updateViewLayout(targetView, lp)
                    } catch (_: Exception) {}
                    // The widget centre is tested against a target 60 dp above the bottom centre.
                    // For example, at density 3 on a 1080×2400 screen the target is (540, 2220),
                    // and hideState turns true when the centre is within 144 px of it.
                    val centerX = WidgetController2.widgetWidth / 2 + cx
                    val centerY = WidgetController2.widgetHeight / 2 + cy
                    val trashX = displayMetrics.widthPixels / 2
                    val density = displayMetrics.density
                    val trashY = displayMetrics.heightPixels - (60 * density).toInt()
                    val shouldHide = hypot((centerX - trashX).toDouble(), (centerY - trashY).toDouble()) <=
                            (48 * density).toInt()
                    WidgetController2.hideState.value = shouldHide
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The long press that already fired (ActionHandler 0 clears its task) took this
                // touch: its release is no tap.
                if (longPressTask == null && !dragging) return true
                // Отменяем long press таймер при отпускании пальца
                longPressTask?.let { handler.removeCallbacks(it) }
                longPressTask = null

                // A touch that became a drag is never a tap; otherwise only the final distance
                // from the down point counts, not elapsed time; ACTION_CANCEL takes this path too.
                val isTap = !dragging && hypot(
                    (event.rawX - downRawX).toInt().toDouble(),
                    (event.rawY - downRawY).toInt().toDouble()
                ) <= slop

                // A tap takes one of three paths: the left-third action when left-tap zoning is
                // on, a direct open when widget buttons are off, or the double-tap timer
                // otherwise.
                if (isTap) {
                    val width = v.width
                    val buttonEnabled = settings.prefs.getBoolean("widget_buttons_enabled", false)
                    // width > 0 skips an unmeasured view; in a 780 px wide view, event.x below 260
                    // px counts as the left zone.
                    if (width > 0 && event.x < width * 0.33333334f &&
                        settings.prefs.getBoolean("widget_left_tap_zoning", false)
                    ) {
                        val mode = settings.getLeftTapMode()
                        when (mode) {
                            LeftTapMode.APP -> {
                                try {
                                    val pm = context.packageManager
                                    val pkg = settings.prefs.getString("widget_left_tap_app_pkg", "") ?: ""
                                    // If no launch intent is found for the stored package, nothing
                                    // happens; exceptions are only logged.
                                    val launchIntent = pm.getLaunchIntentForPackage(pkg)
                                    if (launchIntent != null) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        context.startActivity(launchIntent)
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, "launchLeftApp failed: ${e.message}")
                                }
                            }
                            LeftTapMode.SPLIT -> {
                                val s = WidgetController2.scope
                                // Without a scope in WidgetController2, the split tap is dropped
                                // with no log.
                                if (s != null) {
                                    s.launch { SplitLauncher(this@WidgetController)() }
                                }
                            }
                        }
                    } else if (!buttonEnabled) {
                        openNorririx()
                    } else {
                        // Корректный double tap: если уже был первый тап и прошло <250мс —
                        // это второй тап двойного тапа → однократное openNorririx.
                        val now = SystemClock.uptimeMillis()
                        val lastTask = tapTask
                        // For example, taps at 1000 and 1200 ms cancel the pending single tap and
                        // open the app once, while taps at 1000 and 1300 ms arm a new single tap
                        // instead.
                        if (lastTask != null && lastTapTime > 0 && now - lastTapTime <= 250L) {
                            handler.removeCallbacks(lastTask)
                            tapTask = null
                            lastTapTime = 0
                            openNorririx()
                        } else {
                            lastTapTime = now
                            val singleTap = ActionHandler(this, 1)
                            tapTask = singleTap
                            // The single-tap action runs after 250 ms only if a second tap does
                            // not remove it first.
                            handler.postDelayed(singleTap, 250L)
                        }
                    }
                } else {
                    // A drop on the trash turns off floating_widget_enabled in preferences and
                    // hides the widget.
                    if (WidgetController2.hideState.value) {
                        settings.prefs.edit().putBoolean("floating_widget_enabled", false).apply()
                        WidgetController2.hideButton()
                        return true
                    } else {
                        // Otherwise the drop position is kept in WidgetController2 and in
                        // preferences as widget_x and widget_y, and the overlay expands again.
                        WidgetController2.savedX = lp.x
                        WidgetController2.savedY = lp.y
                        settings.prefs.edit().putInt("widget_x", lp.x).putInt("widget_y", lp.y).apply()
                        WidgetController2.expand()
                    }
                }
                dragging = false
                return true
            }
        }
        // Other actions, such as extra pointers going down or up, are not consumed.
        return false
    }
}
