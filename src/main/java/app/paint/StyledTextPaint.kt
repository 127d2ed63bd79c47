/*
 * A TextPaint that remembers the last color, brush, shader size, draw style, shadow and decoration
 * it applied, so that most setters leave the paint alone when the incoming value equals the stored
 * one. A solid color or a null brush drops the cached brush, size and shader. This makes a later
 * M_2 brush rebuild its shader instead of reusing an old one. The delegate is created on first use
 * and then reused for the paint's lifetime.
 */
package app.paint

import X.E_2
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import app.charges.BatteryHealthKt
import b1.j
import q0.J_2
import q0.M_2
import q0.N_2
import q0.Q
import q0.g_2
import q0.o_2
import s0.e_2
import s0.h_2

@Suppress("DEPRECATION")
internal class StyledTextPaint(flags: Int) : TextPaint(flags) {
    private var paintDelegate: g_2? = null

    private var textDecoration: j? = null

    /**
     * Last color pushed through applyColorInt or applyColorLong; it starts at 0.
     */
    private var color: Int = 0
    private var shadow: N_2? = null
    private var brush: o_2? = null
    private var brushShader: E_2<Shader?>? = null
    /**
     * Size the cached shader was built for, compared with the incoming size in applyBrush.
     */
    private var shaderSize: p0.f? = null
    private var drawStyle: e_2? = null

    /**
     * Creates the delegate on the first call and caches it, so every later caller shares one
     * instance.
     */
    fun getPaintDelegate() = paintDelegate ?: g_2(this).also {
        paintDelegate = it
    }

    fun applyColorInt(colorInt: Int) {
        // The delegate is called only when J_2.o(colorInt, color) is false.
        if (!J_2.o(colorInt, color)) {
            getPaintDelegate().d(colorInt)
            color = colorInt
        }
    }

    fun applyBrush(brush: o_2?, size: Long, alpha: Float) {
        when (brush) {
            null -> {
                brushShader = null
                this.brush = null
                shaderSize = null
                shader = null
            }
            is Q -> {
                applyColorLong(BatteryHealthKt.withAlpha(alpha, brush.a))
            }
            is M_2 -> {
                // The shader is kept only when both the brush and the size match the cached ones.
                val alreadyEqual = this.brush == brush && shaderSize?.a == size
                // 9205357640488583168L is the packed unspecified size
                if (!alreadyEqual && size != 9205357640488583168L) {
                    this.brush = brush
                    shaderSize = p0.f(size)
                    brushShader = X.d_2.E { brush.a(size) }
                }

                // The cached shader is passed on every call, including when the rebuild above was
                // skipped.
                getPaintDelegate().h(
                    brushShader?.value
                )
                ConstantsHolder.applyAlpha(this, alpha)
            }
        }
    }

    fun applyColorLong(value: Long) {
        // 16L is the unspecified color
        if (value != 16L) {
            setColor(J_2.D(value))
            color = J_2.D(value)

            // Clearing the brush and size makes the next M_2 brush fail the equality check in
            // applyBrush, so its shader is rebuilt.
            brushShader = null
            brush = null
            shaderSize = null
            shader = null
        }
    }

    fun setDrawStyle(drawStyle: e_2?) {
        if (drawStyle == null) {
            return
        }

        if (this.drawStyle != drawStyle) {
            this.drawStyle = drawStyle
            // s0.g_2.a switches to FILL, and an h_2 copies its fields to the delegate and clears
            // any path effect. Any other value is only stored.
            if (drawStyle == s0.g_2.a) {
                style = Paint.Style.FILL
            } else if (drawStyle is h_2) {
                getPaintDelegate().let {
                    it.l(1)
                    it.k(drawStyle.a)
                    it.a.strokeMiter = drawStyle.b
                    it.j(drawStyle.d)
                    it.i(drawStyle.c)
                    it.a.pathEffect = null
                }
            }
        }
    }

    fun setShadow(shadow: N_2?) {
        if (shadow == null) {
            return
        }

        if (this.shadow != shadow) {
            this.shadow = shadow
            if (shadow == N_2.d) {
                clearShadowLayer()
            } else {
                // A zero radius becomes Float.MIN_VALUE because setShadowLayer removes the shadow
                // layer when the radius is 0.
                setShadowLayer(
                    if (shadow.c == 0f) Float.MIN_VALUE
                    else shadow.c,
                    p0.c_2.d(shadow.b),
                    p0.c_2.e(shadow.b),
                    J_2.D(shadow.a),
                )
            }
        }
    }

    fun setTextDecoration(textDecoration: j?) {
        if (textDecoration == null) {
            return
        }

        if (this.textDecoration != textDecoration) {
            this.textDecoration = textDecoration
            // Bit 1 marks underline, bit 2 marks line-through
            val mask = textDecoration.a
            // (mask or 1) == mask holds exactly when bit 1 is set. For mask 3 both flags turn on,
            // and for mask 0 both turn off.
            isUnderlineText = (mask or 1) == mask
            isStrikeThruText = (mask or 2) == mask
        }
    }
}
