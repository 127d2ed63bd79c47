/*
 * Saves a captured key code in the cluster_projection prefs: mode 0 stores it under
 * trigger_keycode, mode 1 under ac_trigger_keycode, and any other mode under live_talk_keycode.
 * Each call sets cfg, writes the code and then clears capture. The companion reads and writes only
 * the live_talk_keycode entry, which is the same entry the handler writes for modes other than 0
 * and 1.
 */
package app.settings2

import android.content.Context
import androidx.compose.runtime.MutableState

/** Saves a captured trigger keycode and hides the capture overlay. */
class TriggerKeycodeHandler(
    val context: Context,
    val cfg: MutableState<Int>,
    val capture: MutableState<Boolean>,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val code = p1 as Int
        when (mode) {
            0 -> {
                cfg.value = code
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit()
                    .putInt("trigger_keycode", code).apply()
                capture.value = false
            }
            1 -> {
                cfg.value = code
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit()
                    .putInt("ac_trigger_keycode", code).apply()
                capture.value = false
            }
            else -> {
                cfg.value = code
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit()
                    .putInt("live_talk_keycode", code).apply()
                capture.value = false
            }
        }
        return Unit
    }

    /** The live-talk key (cluster_projection live_talk_keycode); -1 when none is set. */
    companion object {
        @JvmStatic
        fun getKeyCode(context: Context): Int =
            context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).getInt("live_talk_keycode", -1)

        @JvmStatic
        fun setKeyCode(context: Context, code: Int) {
            context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit()
                .putInt("live_talk_keycode", code).apply()
        }

        @JvmStatic
        fun clearKeyCode(context: Context) {
            // Stores -1 instead of removing the entry, so getKeyCode returns -1 whether the key
            // was cleared or never set.
            setKeyCode(context, -1)
        }

        /** The key's name, or "键N" for a key without one. */
        @JvmStatic
        fun keyLabel(context: Context, code: Int): String {
            // A result of 0 means there is no string resource, so the code itself is shown
            // instead; for example, 300 becomes 键300.
            val res = KeyNames.labelRes(code)
            return if (res != 0) context.getString(res) else "键$code"
        }
    }
}
