package app.cover

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.automation.AutomationEngine
import app.automation.CancelAutomationAction
import app.automation.ConfirmAutomationAction
import app.norririx.control.WakeActionCoroutine
import app.norririx.control.WakeCollectorCoroutine
import app.split.SplitOverlayController
import com.fenvevia.norririx.service.TrackingService
import com.fenvevia.vshow.overlay.FloatingWindowService
import kotlinx.coroutines.launch
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService

/**
 * The app receivers of ActionReceiver.kt (which stays out of the build for its library branch),
 * moved here as their parts join the build: 0 = floating window restyle, 1 = confirm/cancel of an
 * automation rule's notification, 2 = finish the
 * second-display activity, 3 = second-display window restyle, 5 = the tracking service's wake
 * (screen on, user present), 6 = the split pill hidden when system dialogs close.
 */
class ActionReceiver(
    private val receiverTarget: Any?,
    private val receiverId: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (receiverId) {
            0 -> {
                val host = receiverTarget as FloatingWindowService
                FloatingWindowService.updateLayoutSize(host)
            }
            1 -> {
                val notifId = intent.getIntExtra("notif_id", -1)
                val engine = receiverTarget as AutomationEngine
                // Removing the rule before acting makes a repeated tap on the same notification a
                // no-op; a missing extra looks up id -1.
                val rule = engine.pending.remove(notifId)
                if (rule != null) {
                    val nm =
                        context.getSystemService("notification") as NotificationManager
                    // The notification is cancelled only when a pending rule was found.
                    nm.cancel(notifId)
                    // Any other action still drops the rule from pending, without confirming or
                    // cancelling it.
                    when (intent.action) {
                        "com.fenvevia.norririx.AUTOMATION_CONFIRM" -> engine.scope.launch(
                            block = ConfirmAutomationAction(engine, rule)
                        )
                        "com.fenvevia.norririx.AUTOMATION_CANCEL" -> {
                            engine.scope.launch(
                                block = CancelAutomationAction(engine, rule)
                            )
                            // Logged right after launching, so this line can appear before the
                            // cancel action has run.
                            Log.i("AutomationEngine", "Cancelled by user: '" + rule.rule.name + "'")
                        }
                    }
                }
            }
            2 -> {
                if (intent?.action == "com.fenvevia.vshow.action.FINISH_SECONDARY_ACTIVITY")  SecondaryDisplayActivity.finishActivity(receiverTarget as SecondaryDisplayActivity)

            }
            3 -> SecondaryDisplayService.applyOverlaySize(receiverTarget as SecondaryDisplayService)
            5 -> {
                val service = receiverTarget as TrackingService
                // Both coroutines receive the same intent; no order between them is enforced here.
                service.scope.launch(
                    block = WakeActionCoroutine(service, intent)
                )
                service.scope.launch(
                    block = WakeCollectorCoroutine(service, intent)
                )
            }
            6 -> {
                // The reason extra does not affect whether the overlay is hidden.
                if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                    intent.getStringExtra("reason")
                    (receiverTarget as SplitOverlayController).hideIfStageClosed()
                }
            }
            else -> {}
        }
    }
}
