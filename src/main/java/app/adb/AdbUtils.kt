package app.adb

import android.content.Context
import android.provider.Settings
import app.device.register.HelperClient
import kotlinx.coroutines.runBlocking
import java.security.MessageDigest

/** Small shared helpers: hashing, dp conversion and the app-ops grant. */
object AdbUtils {
    /** Lower-case hex SHA-1 of the UTF-8 bytes of [s]. */
    @JvmStatic
    fun sha1Hex(s: String): String =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun dpToPxInt(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    /** True when the app-ops the app needs (drawing over other apps) are already allowed. */
    @JvmStatic
    fun hasAppOpsAccess(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Has the helper allow the overlay and screen-projection app-ops (helper call 14); throws when it refuses. */
    @JvmStatic
    fun runAppOpsCommands(context: Context) {
        val granted = runBlocking { HelperClient().callBoolean(14) {} }
        check(granted) { "appops grant refused for ${context.packageName}" }
    }
}
