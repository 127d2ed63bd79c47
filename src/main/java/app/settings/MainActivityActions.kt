package app.settings

import app.blindspot.callbacks.ClickCallback
import com.fenvevia.norririx.R
import com.fenvevia.vshow.MainActivity

/**
 * Maps a fixed action code to a MainActivity action. Pickers save through handler codes 21 and 20,
 * and every code above 4 opens the manual search dialog.
 */
class MainActivityActions(
    val action: Int,
    val activity: MainActivity,
) : ClickCallback {

    override operator fun invoke(): Any {
        when (action) {
            0 -> activity.showAppPicker(
                R.string.overlay_whitelist_pick, activity.prefs.getOverlayWhitelist(),
                R.string.overlay_whitelist_saved, ActivityActionHandler(21, activity)
            )
            1 -> activity.showPackageInputDialog(false)
            2 -> activity.showAppPicker(
                R.string.overlay_blacklist_pick, activity.prefs.getOverlayBlacklist(),
                R.string.overlay_blacklist_saved, ActivityActionHandler(20, activity)
            )
            3 -> activity.showPackageInputDialog(true)
            // A failing launch is swallowed, so the tap does nothing.
            4 -> runCatching { activity.launcher.launch(null) }
            else -> activity.showManualSearchDialog()
        }
        return Unit
    }
}
