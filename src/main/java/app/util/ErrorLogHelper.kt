package app.util

import android.util.Log

/** Log helper: the message is prefix + detail, the tag comes last. */
object ErrorLogHelper {
    @JvmStatic
    fun logMessage(prefix: String, message: String?, tag: String) {
        Log.i(tag, prefix + message)
    }
}
