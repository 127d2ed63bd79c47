package handlers

import android.content.Context
import androidx.compose.runtime.MutableState

/** Clears the cluster projection key (kind 4): back to unset (-1) in prefs "cluster_projection". */
class ContextStateAction(val context: Context, val keyCode: MutableState<Int>, val kind: Int) : () -> Unit {
    override fun invoke() {
        keyCode.value = -1
        context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).edit().putInt("trigger_keycode", -1).apply()
    }
}
