package app.settings

import com.fenvevia.vshow.MainActivity

/**
 * Saves the packages an app picker of [activity] returns: code 20 as the overlay blacklist, any
 * other code as the whitelist.
 */
class ActivityActionHandler(
    val code: Int,
    val activity: MainActivity,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val packages = value as Set<String>
        if (code == 20) activity.prefs.setOverlayBlacklist(packages) else activity.prefs.setOverlayWhitelist(packages)
        return Unit
    }
}
