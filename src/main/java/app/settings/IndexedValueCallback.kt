/*
 * Turns a picked index into a lyric line count through the values array and stores it in one of
 * four settings. flag picks the secondary counts over the floating-window ones, and flag2 picks
 * the night variant. Mode 0 writes to the settings screen and requests an overlay refresh. Any
 * other mode writes to MainActivity prefs and then calls restoreScrollPosition.
 */
package app.settings

import android.view.KeyEvent
import app.blindspot.callbacks.OneArgFunction
import com.fenvevia.vshow.MainActivity

class IndexedValueCallback(
    val flag: Boolean,
    val flag2: Boolean,
    val target: KeyEvent.Callback,
    val values: IntArray,
    val mode: Int
) : OneArgFunction {

    // Stores the lyric line count picked by index; mode 0 targets the settings screen.
    override fun invoke(value: Any?): Any {
        // The index must lie inside values or the lookup throws. With values 1, 2, 4 and index 2,
        // the stored count is 4.
        val index = value as Int
        if (mode == 0) {
            val mapping = values
            val self = target as SettingsScreen
            if (!flag) {
                if (flag2) {
                    self.settings.lyricLinesNight = mapping[index]
                } else {
                    self.settings.lyricLines = mapping[index]
                }
                SettingsScreen.requestOverlayRefresh()
            } else if (flag2) {
                self.settings.secondaryLyricLinesNight = mapping[index]
                SettingsScreen.requestOverlayRefresh()
            } else {
                self.settings.secondaryLyricLines = mapping[index]
                SettingsScreen.requestOverlayRefresh()
            }
        } else {
            val mapping = values
            val self = target as MainActivity
            if (!flag) {
                if (flag2) {
                    self.prefs.lyricLinesNight = mapping[index]
                } else {
                    self.prefs.lyricLines = mapping[index]
                }
            } else if (flag2) {
                self.prefs.secondaryLyricLinesNight = mapping[index]
            } else {
                self.prefs.secondaryLyricLines = mapping[index]
            }
            self.restoreScrollPosition()
        }
        return Unit
    }
}
