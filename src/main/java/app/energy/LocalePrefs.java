/*
 * Opens the locale SharedPreferences file in private mode (0) and keeps the handle for callers.
 */
package app.energy;

import android.content.Context;
import android.content.SharedPreferences;

public final class LocalePrefs {
    public final SharedPreferences prefs;

    public LocalePrefs(Context context) {
        this.prefs = context.getSharedPreferences("norririx_locale", 0);
    }
}
