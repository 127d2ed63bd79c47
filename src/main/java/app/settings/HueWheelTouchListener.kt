/*
 * Turns a horizontal touch on a hue strip into a hue angle, repaints the indicator, and refreshes
 * the swatch preview with the current saturation and value. In mode 0, callback must be a
 * SettingsScreen and its helpers are used. In any other mode, it must be a MainActivity.
 */
package app.settings

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.adb.AdbUtils
import com.fenvevia.vshow.MainActivity
import kotlin.jvm.internal.Ref

class HueWheelTouchListener(
    private val hueRef: Ref.FloatRef,
    private val callback: KeyEvent.Callback,
    private val view: View,
    private val indicatorView: View,
    private val saturationRef: Ref.FloatRef,
    private val valueRef: Ref.FloatRef,
    private val swatchView: View,
    private val listener: (Any?) -> Any?,
    private val mode: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = when (mode) {
        0 -> {
            val picker = callback as SettingsScreen
            // The strip is taken as 240 dp wide: x divided by that width, times 360, clamped to
            // 0..359. A touch halfway across gives hue 180.
            hueRef.element = ((event.x / picker.dp(240)) * 360f).coerceIn(0f, 359f)
            SettingsScreen.applyGradientBackground(hueRef, indicatorView)
            view.invalidate()
            SettingsScreen.applyColorPreview(hueRef, saturationRef, valueRef, swatchView, listener as ColorPresetListener)
            true
        }
        else -> {
            val activity = callback as MainActivity
            // Same mapping as mode 0, with the 240 dp width converted through AdbUtils instead of
            // the screen's dp helper.
            hueRef.element = ((event.x / AdbUtils.dpToPxInt(activity, 240)) * 360f).coerceIn(0f, 359f)
            MainActivity.applyHueGradient(hueRef, indicatorView)
            view.invalidate()
            MainActivity.applyHsvColor(hueRef, saturationRef, valueRef, swatchView, listener as ColorPresetListener)
            true
        }
    }
}
