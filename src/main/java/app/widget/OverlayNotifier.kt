/*
 * Resolves a string resource and shows it as an overlay notification, but only when the app may
 * draw overlays; the text is posted on the main dispatcher.
 */
package app.widget

import android.provider.Settings
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r3.OverlayNotification

/** Overlay notifications via SYSTEM_ALERT_WINDOW. */
class OverlayNotifier(private val controller: WidgetController) {
    suspend operator fun invoke(resId: Int) {
        val app = controller.context.applicationContext
        val msg = controller.context.getString(resId)
        // Without the overlay permission, the call only logs a warning and returns, and nothing is
        // thrown to the caller.
        if (!Settings.canDrawOverlays(app)) {
            Log.w("OverlayNotif", "SYSTEM_ALERT_WINDOW not granted — cannot show overlay")
            return
        }
        // Switching to Dispatchers.Main lets callers invoke this from any coroutine context.
        withContext(Dispatchers.Main) {
            OverlayNotification.show(app, msg, "")
        }
    }
}
