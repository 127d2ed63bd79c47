/*
 * Turns an on/off switch into an overlay service state: action 0 controls FloatingWindowService
 * under the master_overlay_enabled key, and any other action controls SecondaryDisplayService
 * under secondary_overlay_enabled. If the switch is turned on while overlay permission is missing,
 * a toast is shown, the activity is asked to request permission and the referenced switch is set
 * back off. In that case the preference and the service stay unchanged. Otherwise the preference
 * is written first, then the service is started in the foreground or stopped.
 */
package app.settings

import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import com.fenvevia.norririx.R
import com.fenvevia.vshow.MainActivity
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import com.google.android.material.materialswitch.MaterialSwitch as CheckableSwitch
import app.blindspot.callbacks.OneArgFunction
import app.edit.PrefEdits
import kotlin.jvm.internal.Ref

class OverlaySwitchListener(
    private val activity: MainActivity,
    private val toggleRef: Ref.ObjectRef<CheckableSwitch?>,
    private val action: Int
) : OneArgFunction {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // A null or non-Boolean value makes this cast throw before anything is stored.
                val v = value as Boolean
                // Turning the switch off needs no permission, so only the enabling direction is
                // checked.
                if (v && !Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, R.string.need_overlay_permission, Toast.LENGTH_SHORT).show()
                    activity.requestOverlayPermission()
                    toggleRef.element?.setChecked(false)
                } else {
                    PrefEdits.putBoolean(activity.prefs.sharedPrefs, "master_overlay_enabled", v)
                    // The preference is stored before the service call, so the saved flag reflects
                    // the request even if starting the service fails.
                    if (v) activity.startForegroundService(Intent(activity, FloatingWindowService::class.java)) else activity.stopService(Intent(activity, FloatingWindowService::class.java))
                }
            }
            else -> {
                val v = value as Boolean
                if (v && !Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, R.string.need_overlay_permission, Toast.LENGTH_SHORT).show()
                    activity.requestOverlayPermission()
                    toggleRef.element?.setChecked(false)
                } else {
                    PrefEdits.putBoolean(activity.prefs.sharedPrefs, "secondary_overlay_enabled", v)
                    if (v) activity.startForegroundService(Intent(activity, SecondaryDisplayService::class.java)) else activity.stopService(Intent(activity, SecondaryDisplayService::class.java))
                }
            }
        }
    }
}
