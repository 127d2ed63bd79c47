/*
 * Writes one widget setting straight to settings.prefs, with the key and the value type chosen by
 * mode. No Compose state is touched, and each call returns Unit.
 */
package app.settings2

import app.widget.LeftTapMode
import app.widget.WidgetSettings

/** Saves widget settings: hidden apps, left-tap zoning, left-tap mode, or the buttons switch. */
class WidgetSettingsHandler(
    val settings: WidgetSettings,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                settings.prefs.edit().putStringSet("widget_hidden_apps", p1 as Set<String>).apply()
            }
            1 -> {
                settings.prefs.edit().putBoolean("widget_left_tap_zoning", p1 as Boolean).apply()
            }
            2 -> {
                // Only 0 maps to APP; any other int, such as 1 or 7, stores SPLIT. The enum name
                // is the value that gets saved.
                settings.prefs.edit().putString(
                    "widget_left_tap_mode",
                    if (p1 as Int == 0) LeftTapMode.APP.name else LeftTapMode.SPLIT.name,
                ).apply()
            }
            else -> {
                settings.prefs.edit().putBoolean("widget_buttons_enabled", p1 as Boolean).apply()
            }
        }
        return Unit
    }
}
