/*
 * Streams the widget opacity preference into a producer, defaulting to 1.0 when unset, and drops
 * the listener once the flow closes.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** ウィジェットの不透明度の変更を Flow で通知する。 */
internal suspend fun ProducerScope<Float>.collectWidgetAlpha(
    settings: WidgetSettings
) {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "widget_alpha") trySend(settings.prefs.getFloat(key, 1.0f))
    }

    // Sent before registering, so collectors get a value even if nothing changes.
    trySend(settings.prefs.getFloat("widget_alpha", 1.0f))
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
