/*
 * Serves as a two-argument callback whose meaning depends on mode, with first and second cast to
 * what that mode needs. Mode 0 turns an x, y pixel position into percentages of the room left
 * beside the PiP, stores them under side-specific keys in the blind_spot preferences and clears
 * the matching stored rect. Other modes save a package and label, then close a dialog through its
 * state.
 */
package app.blindspot

import android.util.Size
import androidx.compose.runtime.MutableState
import app.widget.WidgetSettings
import kotlin.math.roundToInt

/**
 * Mode 0 saves the PiP drag position as percentages of the free display area;
 * other modes store the app picked for the widget's left tap.
 */
class PipPositionSaver(private val first: Any, private val mode: Int, private val second: Any) : (Any?, Any?) -> Any? {
  override fun invoke(arg1: Any?, arg2: Any?): Any? = when (mode) {
    0 -> {
      val x = arg1 as Int
      val y = arg2 as Int
      val controller = first as BlindSpotController
      val dm = controller.metricsFor(controller.currentDisplay())
      val displayW = dm.widthPixels
      val displayH = dm.heightPixels
      val pipPrefs = controller.prefs
      // PiP size comes from stored percentages of the display, defaulting to 36% by 54%.
      val wpct = pipPrefs.getPrefs().getInt("pip_width_pct", 36)
      val hpct = pipPrefs.getPrefs().getInt("pip_height_pct", 54)
      val pipW = displayW * wpct / 100f
      val pipH = displayH * hpct / 100f
      val wPx = pipW.roundToInt()
      val hPx = pipH.roundToInt()
      val size = Size(wPx, hPx)
      val usableW = dm.widthPixels - size.width
      val destWidth = if (usableW < 0) 0 else usableW
      val usableH = dm.heightPixels - size.height
      val destHeight = if (usableH < 0) 0 else usableH
      // E.g. a 1000x600 display gives a 360x324 PiP, leaving 640 by 276; x 320 and y 138 save as
      // 50 and 50. With no room left the percentage is 0, which avoids dividing by zero.
      val xp = if (destWidth > 0) (x.toFloat() / destWidth * 100).roundToInt().coerceIn(0, 100) else 0
      val yp = if (destHeight > 0) (y.toFloat() / destHeight * 100).roundToInt().coerceIn(0, 100) else 0
      val dst = second as BlindSpotSide
      val offXKey = if (dst == BlindSpotSide.LEFT) "left_pip_offset_x_pct" else "pip_offset_x_pct"
      val offYKey = if (dst == BlindSpotSide.LEFT) "left_pip_offset_y_pct" else "pip_offset_y_pct"
      controller.appContext.getSharedPreferences("blind_spot", 0).edit()
        .putInt(offXKey, xp)
        .putInt(offYKey, yp)
        .apply()
      // Ordinals 1 and 2 clear the stored left or right rect; ordinal 0 clears neither.
      when (dst.ordinal) {
        0 -> {}
        1 -> controller.leftPipRect = null
        2 -> controller.rightPipRect = null
        else -> throw NoWhenBranchMatchedException()
      }
      Unit
    }
    else -> {
      val pkg = arg1 as String
      val label = arg2 as String
      val settings = first as WidgetSettings
      settings.prefs.edit()
        .putString("widget_left_tap_app_pkg", pkg)
        .putString("widget_left_tap_app_label", label)
        .apply()
      val dialogShown = second as MutableState<Boolean>
      dialogShown.value = false
      Unit
    }
  }
}
