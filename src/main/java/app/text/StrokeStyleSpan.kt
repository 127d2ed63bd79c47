/*
 * Lets a Compose DrawStyle control how spanned text is painted by copying it onto the platform
 * TextPaint. Fill switches the paint to fill style. A Stroke sets stroke style and carries over
 * its width, miter, join and cap. As an UpdateAppearance span, it changes only how the text is
 * drawn, not its measured layout.
 */
package app.text

import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

class StrokeStyleSpan(val style: DrawStyle) : android.text.style.CharacterStyle(), android.text.style.UpdateAppearance {
    override fun updateDrawState(paint: android.text.TextPaint?) {
        // A null paint leaves nothing to update.
        if (paint == null) return
        // A DrawStyle that is neither Fill nor Stroke leaves the paint as it is.
        when (style) {
            Fill -> paint.style = android.graphics.Paint.Style.FILL
            is Stroke -> {
                paint.style = android.graphics.Paint.Style.STROKE
                paint.strokeWidth = style.width
                paint.strokeMiter = style.miter
                
                // Any join outside the three known values falls back to MITER, and any unknown cap
                // falls back to BUTT.
                paint.strokeJoin = when {
                    style.join == StrokeJoin.Miter -> android.graphics.Paint.Join.MITER
                    style.join == StrokeJoin.Round -> android.graphics.Paint.Join.ROUND
                    style.join == StrokeJoin.Bevel -> android.graphics.Paint.Join.BEVEL
                    else -> android.graphics.Paint.Join.MITER
                }
                paint.strokeCap = when {
                    style.cap == StrokeCap.Butt -> android.graphics.Paint.Cap.BUTT
                    style.cap == StrokeCap.Round -> android.graphics.Paint.Cap.ROUND
                    style.cap == StrokeCap.Square -> android.graphics.Paint.Cap.SQUARE
                    else -> android.graphics.Paint.Cap.BUTT
                }
                // Clears any path effect already on the paint; the Stroke's own pathEffect is not
                // carried over.
                paint.pathEffect = null
            }
        }
    }
}
