/*
 * Streams the combined left-tap state into a producer, rebuilding the whole LeftTapAppState
 * whenever any one of its four keys changes. Missing values fall back to false, empty strings and
 * the settings' mode default. The initial emission uses the same construction before the listener
 * is registered, and closing the flow unregisters it.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** 左タップで操作するアプリと設定の変更を Flow で通知する。 */
internal suspend fun ProducerScope<LeftTapAppState>.collectWidgetLeftTapApp(
    settings: WidgetSettings
) {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "widget_left_tap_zoning",
            "widget_left_tap_app_pkg",
            "widget_left_tap_app_label",
            "widget_left_tap_mode" -> {
                // Each field is reread, so one changed key still yields a complete, current state.
                trySend(LeftTapAppState(
                    settings.prefs.getBoolean("widget_left_tap_zoning", false),
                    settings.prefs.getString("widget_left_tap_app_pkg", "") ?: "",
                    settings.prefs.getString("widget_left_tap_app_label", "") ?: "",
                    settings.getLeftTapMode()
                ))
            }
        }
    }

    trySend(LeftTapAppState(
        settings.prefs.getBoolean("widget_left_tap_zoning", false),
        settings.prefs.getString("widget_left_tap_app_pkg", "") ?: "",
        settings.prefs.getString("widget_left_tap_app_label", "") ?: "",
        settings.getLeftTapMode()
    ))
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
