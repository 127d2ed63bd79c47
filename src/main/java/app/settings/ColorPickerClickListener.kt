/*
 * Opens a dialog for picking a custom color in HSV terms, starting from the int held in
 * colorHolder. onClick splits that color into hue, saturation and value and keeps each in a
 * Ref.FloatRef. The same three refs go to the square panel's touch listener, the hue bar's touch
 * listener and the Done button's listener, so each one sees the latest edits made by the others.
 * The dialog shows, from top to bottom, a dot filled with the starting color, the square panel and
 * the hue bar. Both branches build the same layout but use different dp helpers and mode numbers.
 */
package app.settings

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import app.adb.AdbUtils
import androidx.core.content.ContextCompat as ColorResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import com.fenvevia.norririx.R
import com.fenvevia.vshow.MainActivity
import kotlin.jvm.internal.Ref

// 取当前色算出 hue/sat/val，构造色块、饱和度/明度面板与色相条，再弹出自定义颜色对话框。
// kind=0 为 SettingsScreen 侧，kind=1 为 MainActivity 的同流程。
class ColorPickerClickListener(
    val host: KeyEvent.Callback,
    val colorHolder: Ref.IntRef,
    val callback: (Any?) -> Any?,
    val anchor: View,
    val kind: Int
) : View.OnClickListener {

    /**
     * kind 0 casts host to SettingsScreen, and any other value casts it to MainActivity. A host of
     * the other type throws ClassCastException at the cast.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // — SettingsScreen: HSV color picker - builds sat/value panel and hue bar, custom color dialog
                val originalColor = colorHolder.element
                // These callbacks get mode numbers 0 and 1 (ColorBackgroundUpdater) and 0
                // (BackgroundColorCallback). The other branch passes 2, 3 and 1, so the two
                // branches never hand the same numbers to these classes.
                val selectFn = ColorBackgroundUpdater(callback, anchor, colorHolder, 0)
                val bgFn = BackgroundColorCallback(callback, anchor, 0)
                val altFn = ColorBackgroundUpdater(callback, anchor, colorHolder, 1)
                val screen = host as SettingsScreen
                val hsv = floatArrayOf(0f, 0f, 0f)
                // colorToHSV fills hsv with hue in 0..360 and with saturation and value in 0..1.
                Color.colorToHSV(originalColor, hsv)
                // almost grey colours have no meaningful hue
                if (hsv[1] < 0.05f) hsv[0] = 0f

                val hue = Ref.FloatRef().apply { element = hsv[0] }
                // Low saturation and value are raised to 0.2 before the dialog opens. For example,
                // black has value 0 and starts the picker at 0.2, and a pale color with saturation
                // 0.1 starts at 0.2.
                val sat = Ref.FloatRef().apply { element = hsv[1].coerceIn(0.2f, 1f) }
                val v = Ref.FloatRef().apply { element = hsv[2].coerceIn(0.2f, 1f) }

                // This is 240dp converted to pixels. It sets both the width and the height of the
                // square panel and is also handed to the panel's touch listener.
                val size = screen.dp(240)
                val container = LinearLayout(screen.context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(screen.dp(20), screen.dp(12), screen.dp(20), screen.dp(4))
                }
                // The dot is filled with the color from before the dialog opened and has a 2dp
                // outline. Both touch listeners receive it.
                val originalDot = View(screen.context).apply {
                    background = android.graphics.drawable.GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(originalColor)
                        setStroke(screen.dp(2), ColorResources.getColor(screen.context, R.color.md_outline))
                    }
                    layoutParams = LinearLayout.LayoutParams(screen.dp(52), screen.dp(52)).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = screen.dp(8)
                    }
                }
                container.addView(originalDot)

                val wheel = View(screen.context)
                val sizePx = size
                wheel.layoutParams = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = screen.dp(4)
                }
                // Clears the flag that lets a View skip drawing.
                wheel.setWillNotDraw(false)
                // The listener gets the same sat, v and hue refs that the hue bar and the Done
                // button hold.
                wheel.setOnTouchListener(ColorWheelTouchListener(sat, sizePx, v, hue, originalDot, bgFn, 0))
                // Gives the panel a background built from the current hue before the dialog is
                // shown.
                SettingsScreen.applyGradientBackground(hue, wheel)
                container.addView(wheel)

                val hueBar = View(screen.context)
                hueBar.layoutParams = LinearLayout.LayoutParams(screen.dp(240), screen.dp(22)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = screen.dp(12)
                }
                hueBar.setWillNotDraw(false)
                // The hue bar listener also receives the panel, sat and v, so a hue change can
                // reach the panel as well as the dot.
                hueBar.setOnTouchListener(HueWheelTouchListener(hue, screen, hueBar, wheel, sat, v, originalDot, bgFn, 0))
                // The gradient runs from x 0 to 240dp, which matches the bar's width. Its seven
                // stops are spread evenly because the positions array is null, and the first and
                // last stops hold the same value. CLAMP repeats the edge colors outside that span.
                val shader = LinearGradient(
                    0f, 0f, screen.dp(240).toFloat(), 0f,
                    intArrayOf(-65536, -256, -16711936, -16711681, -16776961, -65281, -65536), null,
                    Shader.TileMode.CLAMP
                )
                hueBar.background = ShapeDrawable(RectShape()).apply { paint.shader = shader }
                container.addView(hueBar)

                val builder = AlertDialogBuilder(screen.context)
                builder.setTitle(R.string.color_custom_title)
                builder.setView(container)
                // Cancel is given the color from before the dialog opened, together with altFn.
                builder.setNegativeButton(android.R.string.cancel, DialogSelectListener(originalColor, altFn, 0))
                // Done receives the refs themselves rather than their current values, so it reads
                // whatever the touch listeners last stored.
                builder.setPositiveButton(R.string.done, ColorDialogClickListener(selectFn, hue, sat, v, 0))
                // show() builds and displays the dialog, and onClick returns at once while the
                // dialog stays open.
                builder.show()
                return
            }
            else -> {
                // — MainActivity: same HSV color picker as kind=0
                val originalColor = colorHolder.element
                // These mode numbers are 2 and 3 (ColorBackgroundUpdater) and 1
                // (BackgroundColorCallback), different from the SettingsScreen branch.
                val selectFn = ColorBackgroundUpdater(callback, anchor, colorHolder, 2)
                val bgFn = BackgroundColorCallback(callback, anchor, 1)
                val altFn = ColorBackgroundUpdater(callback, anchor, colorHolder, 3)
                val act = host as MainActivity
                val hsv = floatArrayOf(0f, 0f, 0f)
                Color.colorToHSV(originalColor, hsv)
                // almost grey colours have no meaningful hue
                if (hsv[1] < 0.05f) hsv[0] = 0f

                val hue = Ref.FloatRef().apply { element = hsv[0] }
                val sat = Ref.FloatRef().apply { element = hsv[1].coerceIn(0.2f, 1f) }
                val v = Ref.FloatRef().apply { element = hsv[2].coerceIn(0.2f, 1f) }

                // AdbUtils.dpToPx takes dp as a float and is used here for every size in place of
                // screen.dp.
                val size = AdbUtils.dpToPx(act, 240f)
                val container = LinearLayout(act).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(
                        AdbUtils.dpToPx(act, 20f), AdbUtils.dpToPx(act, 12f),
                        AdbUtils.dpToPx(act, 20f), AdbUtils.dpToPx(act, 4f)
                    )
                }
                val originalDot = View(act).apply {
                    background = android.graphics.drawable.GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(originalColor)
                        setStroke(AdbUtils.dpToPx(act, 2f), ColorResources.getColor(act, R.color.md_outline))
                    }
                    layoutParams = LinearLayout.LayoutParams(
                        AdbUtils.dpToPx(act, 52f), AdbUtils.dpToPx(act, 52f)
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = AdbUtils.dpToPx(act, 8f)
                    }
                }
                container.addView(originalDot)

                val wheel = View(act)
                wheel.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = AdbUtils.dpToPx(act, 4f)
                }
                wheel.setWillNotDraw(false)
                wheel.setOnTouchListener(ColorWheelTouchListener(sat, size, v, hue, originalDot, bgFn, 1))
                // Fills the panel from the starting hue, as applyGradientBackground does in the
                // other branch.
                MainActivity.applyHueGradient(hue, wheel)
                container.addView(wheel)

                val hueBar = View(act)
                hueBar.layoutParams = LinearLayout.LayoutParams(
                    AdbUtils.dpToPx(act, 240f), AdbUtils.dpToPx(act, 22f)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = AdbUtils.dpToPx(act, 12f)
                }
                hueBar.setWillNotDraw(false)
                hueBar.setOnTouchListener(HueWheelTouchListener(hue, act, hueBar, wheel, sat, v, originalDot, bgFn, 1))
                val shader = LinearGradient(
                    0f, 0f, AdbUtils.dpToPx(act, 240f).toFloat(), 0f,
                    intArrayOf(-65536, -256, -16711936, -16711681, -16776961, -65281, -65536), null,
                    Shader.TileMode.CLAMP
                )
                hueBar.background = ShapeDrawable(RectShape()).apply { paint.shader = shader }
                container.addView(hueBar)

                val builder = AlertDialogBuilder(act)
                builder.setTitle(R.string.color_custom_title)
                builder.setView(container)
                builder.setNegativeButton(android.R.string.cancel, DialogSelectListener(originalColor, altFn, 1))
                // As in the other branch, Done reads the shared refs only when it is pressed.
                builder.setPositiveButton(R.string.done, ColorDialogClickListener(selectFn, hue, sat, v, 1))
                builder.show()
                return
            }
        }
    }
}
