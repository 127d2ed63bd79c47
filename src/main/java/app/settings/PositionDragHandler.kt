/*
 * Turns drag deltas into a clamped pair of offsets and sends them to
 * MusicStateHolder.setSurfaceSize. Both refs keep their values between calls, so each drag adds to
 * the running total.
 */
package app.settings

import app.lyrics.MusicStateHolder
import kotlin.jvm.internal.Ref

class PositionDragHandler(
    val offsetX: Ref.FloatRef,
    val offsetY: Ref.FloatRef,
    val kind: Int
) : (Any?, Any?) -> Any {

    override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                // — SettingsScreen: drag handler - adds the scaled drag, clamps both values to 0..1000, applies
                val dx = p1 as Float
                val dy = p2 as Float
                // Each delta is multiplied by 6 before it is added. For example, an offset of 995
                // with dx 2 gives 1007, which clamps to 1000.
                offsetX.element = dx * 6f + offsetX.element
                offsetY.element = dy * 6f + offsetY.element
                offsetX.element = offsetX.element.coerceIn(0f, 1000f)
                offsetY.element = offsetY.element.coerceIn(0f, 1000f)
                // toInt truncates toward zero, so 12.7 is sent as 12. The refs still hold the
                // fraction for the next drag.
                MusicStateHolder.setSurfaceSize(offsetX.element.toInt(), offsetY.element.toInt())
                return Unit
            }
            else -> {
                // — MainActivity: drag handler - same as kind=0
                val dx = p1 as Float
                val dy = p2 as Float
                offsetX.element = dx * 6f + offsetX.element
                offsetY.element = dy * 6f + offsetY.element
                offsetX.element = offsetX.element.coerceIn(0f, 1000f)
                offsetY.element = offsetY.element.coerceIn(0f, 1000f)
                MusicStateHolder.setSurfaceSize(offsetX.element.toInt(), offsetY.element.toInt())
                return Unit
            }
        }
    }
}
