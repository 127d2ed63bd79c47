package actions

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * The cluster projection mode picked on the display card (mode 2): index 0 is the virtual-display
 * mode, saved at once; index 1 (direct) first asks for confirmation ([showDirectSection]), which
 * ProjectionConfirmContent saves.
 */
class SettingsAction(
    val context: Context,
    val prefs: SharedPreferences,
    val isVirtualDisplay: MutableState<Boolean>,
    val showDirectSection: MutableState<Boolean>,
    val rebootRequired: MutableState<Boolean>,
    val mode: Int,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 1) {
            if (!isVirtualDisplay.value) showDirectSection.value = true
        } else {
            isVirtualDisplay.value = false
            rebootRequired.value = false
            prefs.edit().putBoolean("direct_projection_enabled", false).apply()
        }
    }
}
