/*
 * Applies a show-cover switch change. When flag is true the checked value goes into the secondary
 * setting, otherwise into the floating-window one. Mode 0 writes through the settings screen and
 * requests an overlay refresh. Any other mode writes through MainActivity and calls
 * restoreScrollPosition. Both paths then update the dependent row.
 */
package app.settings

import android.view.KeyEvent
import app.blindspot.callbacks.OneArgFunction
import com.fenvevia.vshow.MainActivity

class BooleanToggleCallback(
    val flag: Boolean,
    val target: KeyEvent.Callback,
    val enabled: Boolean,
    val mode: Int
) : OneArgFunction {

    // Stores the "show cover" switch and enables or dims the dependent row.
    override fun invoke(value: Any?): Any {
        val checked = value as Boolean
        if (mode == 0) {
            val secondary = flag
            val self = target as SettingsScreen
            if (secondary) {
                self.settings.secondaryShowCover = checked
            } else {
                self.settings.overlayShowCover = checked
            }
            SettingsScreen.requestOverlayRefresh()
            // The row stays active only if the enabled field and the new value are both true. For
            // example, enabled true and checked false disables the row and draws it at alpha 0.42.
            val shouldEnable = enabled && checked
            self.parentView?.setEnabled(shouldEnable)
            self.parentView?.setAlpha(if (shouldEnable) 1.0f else 0.42f)
        } else {
            val secondary = flag
            val self = target as MainActivity
            if (secondary) {
                self.prefs.secondaryShowCover = checked
            } else {
                self.prefs.overlayShowCover = checked
            }
            self.restoreScrollPosition()
            val shouldEnable = enabled && checked
            self.progressRowParent?.setEnabled(shouldEnable)
            self.progressRowParent?.setAlpha(if (shouldEnable) 1.0f else 0.42f)
        }
        return Unit
    }
}
