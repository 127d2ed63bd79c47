package app.core

import android.content.SharedPreferences

/** One-line preference writes (edit, put, apply). */
object IntPrefs {
    @JvmStatic
    fun putInt(prefs: SharedPreferences, key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
