/*
 * Streams the floating widget switch through the settings reader, emitting once on start and again
 * whenever that key changes; closing unregisters the listener.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** フローティングウィジェットの ON/OFF を Flow で通知する。 */
internal suspend fun ProducerScope<Boolean>.collectWidgetFloatingEnabled(
    settings: WidgetSettings
) {
    // Reads through isFloatingWidgetEnabled so the default stays defined in one place.
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "floating_widget_enabled") trySend(settings.isFloatingWidgetEnabled())
    }

    trySend(settings.isFloatingWidgetEnabled())
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
