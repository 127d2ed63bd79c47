package app.settings

import android.view.View
import app.blindspot.callbacks.OneArgFunction
import app.model.AppEntry
import app.prefs.writeBoolean
import com.fenvevia.vshow.MainActivity
import java.util.ArrayList

/**
 * enabled selects the secondary preferences instead of the primary ones. Kind 0 takes an item
 * index; any other kind takes a Boolean.
 */
class SettingsChangeHandler(
    val enabled: Boolean,
    val activity: MainActivity,
    val items: ArrayList<*>,
    val kind: Int,
) : OneArgFunction {

    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // An index outside items throws before any preference is written.
                val index = value as Int
                if (enabled) {
                    activity.prefs.setSecondaryPackage((items[index] as AppEntry).packageName)
                } else {
                    activity.prefs.setPackage((items[index] as AppEntry).packageName)
                }
                activity.onSettingsChanged()
            }
            else -> {
                val enabled = value as Boolean
                if (this.enabled) {
                    // The night and day follow-cover flags are always written together with the
                    // same value.
                    writeBoolean(activity.prefs.preferences, "secondary_bg_follow_cover_night", enabled)
                    writeBoolean(activity.prefs.preferences, "secondary_bg_follow_cover", enabled)
                } else {
                    activity.prefs.setOverlayBgFollowCoverNight(enabled)
                    activity.prefs.setOverlayBgFollowCover(enabled)
                }
                @Suppress("UNCHECKED_CAST")
                val views = items as ArrayList<View>
                // Views tied to the follow-cover option are dimmed and locked while it is on
                for (view in views) {
                    view.isEnabled = !enabled
                    view.alpha = if (enabled) 0.42f else 1f
                }
                // onSettingsChanged runs only after the preference writes and view updates.
                activity.onSettingsChanged()
            }
        }
        return Unit
    }
}
