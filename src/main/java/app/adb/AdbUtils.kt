package app.adb

import android.content.Context
import java.security.MessageDigest

/** Small shared helpers: hashing and dp conversion. */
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
}
