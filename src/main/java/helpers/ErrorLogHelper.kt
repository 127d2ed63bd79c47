package helpers

import android.content.SharedPreferences
import android.util.Log

/** Small log and preference helpers shared by many call sites; the tag comes last. */
object ErrorLogHelper {
    @JvmStatic
    fun logError(prefix: String, message: String?, tag: String) {
        Log.e(tag, prefix + message)
    }

    @JvmStatic
    fun logFailure(prefix: String, message: String?, tag: String) {
        Log.w(tag, prefix + message)
    }

    @JvmStatic
    fun putInt(prefs: SharedPreferences, key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
