/*
 * Streams the buttons-enabled switch into a producer: the stored value first, then each change,
 * with false when unset, and stops listening on close.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** ボタン表示の ON/OFF を Flow で通知する。 */
internal suspend fun ProducerScope<Boolean>.collectWidgetButtonsEnabled(
    settings: WidgetSettings
) {
    // Other keys in the shared file are ignored, so unrelated edits emit nothing.
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "widget_buttons_enabled") trySend(settings.prefs.getBoolean(key, false))
    }

    trySend(settings.prefs.getBoolean("widget_buttons_enabled", false))
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
