package app.settings

import com.fenvevia.vshow.MainActivity

/**
 * Slider callback in the main activity.
 * In mode 0 the flag picks the night background alpha, otherwise the secondary cover size.
 */
class ActivitySliderHandler(
    private val secondary: Boolean,
    private val activity: MainActivity,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The slider's Float is truncated toward zero before storing, e.g. 42.9 stores 42.
        val value = (p1 as Float).toInt()
        when (mode) {
            0 -> {
                val prefs = activity.prefs
                // secondary picks which of the two settings this slider writes.
                if (secondary) prefs.setOverlayBgAlphaNight(value) else prefs.setOverlayBgAlpha(value)
                activity.restoreScrollPosition()
            }
            else -> {
                val prefs = activity.prefs
                if (secondary) prefs.setSecondaryCoverSizeDp(value) else prefs.setOverlayCoverSizeDp(value)
                activity.restoreScrollPosition()
            }
        }
        return Unit
    }
}
