/*
 * Ties a SharedPreferences listener registration to a Compose DisposableEffect: when the effect
 * leaves composition, dispose() unregisters the stored listener from the stored preferences.
 */
package com.fenvevia.norririx;

import androidx.compose.runtime.DisposableEffectResult;

import android.content.SharedPreferences;

import app.widget.WidgetPrefListener;

public final class PreferenceListenerHandle implements DisposableEffectResult {
    public final SharedPreferences prefs;
    public final WidgetPrefListener listener;

    public PreferenceListenerHandle(SharedPreferences sharedPreferences, WidgetPrefListener widgetPrefListener) {
        this.prefs = sharedPreferences;
        this.listener = widgetPrefListener;
    }

    @Override
    public final void dispose() {
        WidgetPrefListener widgetPrefListener = this.listener;
        // Unregistering needs the very listener instance that was registered, which is why both
        // references are kept.
        prefs.unregisterOnSharedPreferenceChangeListener(widgetPrefListener);
    }

}
