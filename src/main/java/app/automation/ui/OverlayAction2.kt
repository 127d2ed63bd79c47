/*
 * Runs one of six click actions chosen by actionId, each working on a shared MutableState whose
 * value type depends on that id. Action 0 closes a prompt and opens the system overlay-permission
 * screen for this package. Action 1 copies the current share code to the clipboard, and action 2
 * stores a donation opt-out in preferences. Actions 3 and 4, and any other id, reset a stored
 * keycode to -1 both in state and in the cluster_projection preferences.
 */
package app.automation.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvevia.norririx.R

class OverlayAction2(
    private val context: Context,
    // Holds a Boolean, a ShareCodeState or a keycode, depending on actionId.
    private val state: MutableState<Any?>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // The state is set to false before the launch, so the prompt closes even if
                // startActivity fails.
                state.value = false
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${context.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no activity handles the intent or the launch throws, the exception is dropped
                // and nothing further happens.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
            1 -> {
                // For this id the state must hold a ShareCodeState, or the cast throws. A null
                // code copies nothing and shows no toast.
                val shareCode = (state.value as ShareCodeState).shareCode
                if (shareCode != null) {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("norririx share code", shareCode))
                    Toast.makeText(
                        context,
                        R.string.share_code_copied,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
            2 -> {
                // apply writes asynchronously, so the state is cleared right away without waiting
                // for the write to reach disk.
                context.getSharedPreferences("donation_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("donation_optout", true).apply()

                state.value = false
            }
            3 -> {
                // The same -1 goes to both state and the preference key, so the on-screen value
                // and the stored value stay in step.
                state.value = -1
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
                    .edit().putInt("ac_trigger_keycode", -1).apply()
                Toast.makeText(context, "已清除空调方控触发键（未设置）", Toast.LENGTH_SHORT).show()
            }
            4 -> {
                state.value = -1
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
                    .edit().putInt("trigger_keycode", -1).apply()
                Toast.makeText(context, "已清除触发按键（未设置）", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Any id above 4 or below 0 lands here and clears live_talk_keycode, with no
                // toast.
                context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
                    .edit().putInt("live_talk_keycode", -1).apply()
                state.value = -1
            }
        }
    }
}
