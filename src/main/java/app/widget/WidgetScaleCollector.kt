/*
 * Streams the widget scale preference into a producer, defaulting to 1.0 when unset, and
 * unregisters its listener when the flow closes.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** ウィジェットの表示倍率の変更を Flow で通知する。 */
internal suspend fun ProducerScope<Float>.collectWidgetScale(
    settings: WidgetSettings
) {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "widget_scale") trySend(settings.prefs.getFloat(key, 1.0f))
    }

    // Emitted before registering, so a collector gets a value even without any change.
    trySend(settings.prefs.getFloat("widget_scale", 1.0f))
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
