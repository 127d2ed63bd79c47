/*
 * Starts a split session from a widget tap. It takes the split-session manager from the Hilt
 * application entry point and passes it to WidgetController2.launchSplitSession, together with a
 * DeferredActionTask and a callback that reports messages through OverlayNotifier.
 */
package app.widget

import android.util.Log
import app.cluster.DeferredActionTask
import dagger.hilt.android.EntryPointAccessors

/** Split-session launcher; delegates to WidgetController2.launchSplitSession. */
class SplitLauncher(private val controller: WidgetController) {
    suspend operator fun invoke() {
        try {
            val app = controller.context.applicationContext
            val hilt = EntryPointAccessors.fromApplication(app, ConstantsHolder::class.java)
            val ssm = hilt.splitSessionManager()
            WidgetController2.launchSplitSession(
                sessionManager = ssm,
                scheduleAutoOff = DeferredActionTask(hilt, 12),
                snackbar = { resId: Int -> OverlayNotifier(controller)(resId) },
            )
        } catch (e: Exception) {
            // Exceptions from the entry-point lookup or the launch are only logged and are not
            // rethrown to the tap's coroutine.
            Log.e("WidgetController", "launchSplit failed: ${e.message}")
        }
    }
}
