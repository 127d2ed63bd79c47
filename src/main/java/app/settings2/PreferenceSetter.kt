/*
 * Writes one value to both a Compose state and SharedPreferences, setting the state first so the
 * UI updates before apply writes to disk. Modes 0 to 3 take a Boolean and store it under their own
 * key. Any other mode takes a SettingsSection and stores its name under last_section.
 */
package app.settings2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** Persists a settings switch (modes 0-3) or the last opened section (other modes). */
class PreferenceSetter(
    val prefs: SharedPreferences,
    val state: MutableState<Any?>,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val enabled = p1 as Boolean
                state.value = enabled
                prefs.edit().putBoolean("bsd_auto_show", enabled).apply()
            }
            1 -> {
                val enabled = p1 as Boolean
                state.value = enabled
                prefs.edit().putBoolean("overlay_mode", enabled).apply()
            }
            2 -> {
                val enabled = p1 as Boolean
                state.value = enabled
                prefs.edit().putBoolean("bsd_glow", enabled).apply()
            }
            3 -> {
                val enabled = p1 as Boolean
                state.value = enabled
                prefs.edit().putBoolean("ac_link_enabled", enabled).apply()
            }
            4 -> {
                // state holds Any?, so it carries a Boolean in modes 0 to 3 and a SettingsSection
                // here. Readers must expect the type that matches the mode.
                val section = p1 as SettingsSection
                state.value = section
                prefs.edit().putString("last_section", section.name).apply()
            }
            else -> {
                val section = p1 as SettingsSection
                state.value = section
                prefs.edit().putString("last_section", section.name).apply()
            }
        }
        return Unit
    }
}
