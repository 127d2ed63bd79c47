/*
 * On a dialog button click, builds a color from the current hue, saturation and value references
 * and passes it to the listener. The listener must be a ColorBackgroundUpdater.
 */
package app.settings

import android.content.DialogInterface
import android.graphics.Color
import kotlin.jvm.internal.Ref

class ColorDialogClickListener(
    private val listener: (Any?) -> Any?,
    private val hueRef: Ref.FloatRef,
    private val saturationRef: Ref.FloatRef,
    private val valueRef: Ref.FloatRef,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val color = Color.HSVToColor(floatArrayOf(hueRef.element, saturationRef.element, valueRef.element))
        (listener as ColorBackgroundUpdater).invoke(color)
    }
}
