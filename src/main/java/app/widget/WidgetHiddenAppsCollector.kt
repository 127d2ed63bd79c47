/*
 * Streams the hidden-app package set: the current set on start, a fresh set after each change to
 * its key, and unregistration on close.
 */
package app.widget

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** 選択された非表示対象アプリの集合を Flow で通知する。 */
internal suspend fun ProducerScope<Set<String>>.collectWidgetHiddenApps(
    settings: WidgetSettings
) {
    // getHiddenApps returns an empty set when the key is missing.
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "widget_hidden_apps") trySend(settings.getHiddenApps())
    }

    trySend(settings.getHiddenApps())
    settings.prefs.registerOnSharedPreferenceChangeListener(listener)

    awaitClose {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
