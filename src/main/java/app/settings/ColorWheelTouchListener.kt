/*
 * Maps a touch on a square area to saturation (x across) and value (y, inverted so the top is
 * brightest), both clamped to 0..1, and refreshes the color preview. Mode 0 previews through
 * SettingsScreen, and any other mode through MainActivity.
 */
package app.settings

import android.view.MotionEvent
import android.view.View
import com.fenvevia.vshow.MainActivity
import kotlin.jvm.internal.Ref

class ColorWheelTouchListener(
    private val saturationRef: Ref.FloatRef,
    private val size: Int,
    private val valueRef: Ref.FloatRef,
    private val hueRef: Ref.FloatRef,
    private val view: View,
    private val listener: (Any?) -> Any?,
    private val mode: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = when (mode) {
        0 -> {
            saturationRef.element = (event.x / size.toFloat()).coerceIn(0f, 1f)
            // With size 200, a touch at (50, 150) gives saturation 0.25 and value 1 − 0.75 = 0.25.
            // Touches outside the square clamp to the edges.
            valueRef.element = (1.0f - event.y / size.toFloat()).coerceIn(0f, 1f)
            SettingsScreen.applyColorPreview(hueRef, saturationRef, valueRef, view, listener as ColorPresetListener)
            // Returning true consumes the event, so the move events that follow keep arriving
            // here.
            true
        }
        else -> {
            saturationRef.element = (event.x / size.toFloat()).coerceIn(0f, 1f)
            valueRef.element = (1.0f - event.y / size.toFloat()).coerceIn(0f, 1f)
            MainActivity.applyHsvColor(hueRef, saturationRef, valueRef, view, listener as ColorPresetListener)
            true
        }
    }
}
