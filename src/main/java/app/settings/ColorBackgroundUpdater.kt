/*
 * Handles a picked color: it forwards the Int to the listener, tints the view's background, and
 * records the color in the shared reference.
 */
package app.settings

import android.graphics.drawable.GradientDrawable
import android.view.View
import kotlin.jvm.internal.Ref

class ColorBackgroundUpdater(
    private val listener: (Any?) -> Any?,
    private val view: View,
    private val colorRef: Ref.IntRef,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val color = p1 as Int

        listener.invoke(color)

        val bg = view.background
        // Backgrounds other than GradientDrawable are left untinted.
        val gradientDrawable = if (bg is GradientDrawable) bg else null
        gradientDrawable?.setColor(color)

        colorRef.element = color
        return kotlin.Unit
    }
}
