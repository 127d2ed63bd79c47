package app.init

import android.util.Log

/** Warning log line built from a prefix and a detail message. */
object Logging {
    @JvmStatic
    fun v(prefix: String, message: String?, tag: String) {
        Log.w(tag, prefix + message)
    }
}
