package app.trips

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Maps a pointer position on the segmented slider to a tick index. Passing null to onValueChange
 * clears the selection.
 */
class SegmentedSliderPointerHandler(
    @JvmField val tickSpacing: Float,
    val sizeInfo: IntSize,
    @JvmField val tickValues: List<*>,
    @JvmField val onValueChange: (Int?) -> Unit,
    @JvmField val currentIndex: Int?,
) : (Offset) -> Unit {

    override fun invoke(event: Offset) {
        // The left inset is tickSpacing times 48. Taps inside it clear the selection.
        val f = tickSpacing * 48.0f
        // The width, less the inset, gives the track length.
        val f2 = sizeInfo.width - f
        // The empty check also keeps iSize - 1 from going negative in the clamp below.
        if (event.x < f || tickValues.isEmpty()) {
            onValueChange(null)
            return
        }
        // map the x position to a segment index; hitting the current index again clears the selection
        val iSize = tickValues.size
        val f5 = f2 / iSize
        // Example: width 400 and tickSpacing 1 give inset 48 and track 352. With 4 ticks each
        // segment is 88, so x=300 gives 252/88 = 2. Points past the track clamp to 3.
        val index = ((event.x - f) / f5).toInt().coerceIn(0, iSize - 1)
        if (currentIndex == null || index != currentIndex) {
            onValueChange(index)
        } else {
            onValueChange(null)
        }
    }
}
