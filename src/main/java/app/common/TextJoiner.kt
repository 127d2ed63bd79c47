package app.common

import android.content.SharedPreferences

/** One-line preference writes (edit, put, apply). */
object TextJoiner {
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
