/*
 * Turns a Boolean switch value into stored state: it sets enabledState, then writes the flag under
 * a key chosen by mode. Only when the flag is true does it push cluster prefs through the helper
 * client and bootstrap taken from client; turning a switch off triggers no sync. The two branches
 * differ only in the pref key.
 */
package app.settings2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.cluster.ClusterPrefs
import app.cluster.HelperEntryPoint

/** Mirror switch (mode 0) or knob play/pause switch (other modes); turning either on syncs through the helper. */
class MirrorToggleHandler(
    val prefs: SharedPreferences,
    val client: HelperEntryPoint,
    val enabledState: MutableState<Boolean>,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val flag = p1 as Boolean
        when (mode) {
            0 -> {
                enabledState.value = flag
                prefs.edit().putBoolean("mirror_enabled", flag).apply()
                if (flag) ClusterPrefs.syncToHelper(client.helperClient(), client.helperBootstrap())
            }
            else -> {
                enabledState.value = flag
                prefs.edit().putBoolean("knob_play_pause", flag).apply()
                if (flag) ClusterPrefs.syncToHelper(client.helperClient(), client.helperBootstrap())
            }
        }
        return Unit
    }
}
