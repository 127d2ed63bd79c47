/*
 * Reacts to an overlay switch by saving its state and starting or stopping a service. Mode 0
 * controls the floating window under "master_overlay_enabled", and any other mode controls the
 * secondary display under "secondary_overlay_enabled". Turning on needs the overlay permission.
 * Without it, the user sees a toast, is sent to the permission screen, and the switch held in
 * switchHolder is reset.
 */
package app.settings

import android.provider.Settings
import android.content.Intent
import android.widget.Toast
import app.blindspot.callbacks.OneArgFunction
import app.util.TextJoiner
import com.google.android.material.materialswitch.MaterialSwitch as CheckableSwitch
import com.fenvevia.norririx.R
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import kotlin.jvm.internal.Ref

class OverlayPermissionCallback(
    val screen: SettingsScreen,
    val switchHolder: Ref.ObjectRef<Any>,
    val mode: Int
) : OneArgFunction {

    // Starts or stops the floating (mode 0) or secondary display service;
    // without overlay permission it asks for it and unchecks the switch.
    override fun invoke(value: Any?): Any {
        val checked = value as Boolean
        if (mode == 0) {
            val self = screen
            // Switching off never checks the permission, so the service can always be stopped.
            // Switching on proceeds only when canDrawOverlays returns true.
            if (!checked || Settings.canDrawOverlays(self.context)) {
                TextJoiner.putBoolean(self.settings.prefs, "master_overlay_enabled", checked)
                if (checked) {
                    self.context.startForegroundService(Intent(self.context, FloatingWindowService::class.java))
                } else {
                    self.context.stopService(Intent(self.context, FloatingWindowService::class.java))
                }
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(self.context, R.string.need_overlay_permission, 0).show()
                // Nothing was saved or started on this path, so the switch in switchHolder, if one
                // is set, is unchecked to match.
                self.openOverlayPermission()
                (switchHolder.element as CheckableSwitch?)?.setChecked(false)
            }
        } else {
            val self = screen
            if (!checked || Settings.canDrawOverlays(self.context)) {
                TextJoiner.putBoolean(self.settings.prefs, "secondary_overlay_enabled", checked)
                if (checked) {
                    self.context.startForegroundService(Intent(self.context, SecondaryDisplayService::class.java))
                } else {
                    self.context.stopService(Intent(self.context, SecondaryDisplayService::class.java))
                }
            } else {
                Toast.makeText(self.context, R.string.need_overlay_permission, 0).show()
                self.openOverlayPermission()
                (switchHolder.element as CheckableSwitch?)?.setChecked(false)
            }
        }
        return Unit
    }
}
