/*
 * Routes each broadcast to the object given at construction, with receiverId choosing how that
 * object is cast and handled. Id 1 resolves an automation rule waiting in the engine's pending map
 * through a notification's confirm or cancel action. Id 4 dismisses a ServiceHost, id 5 starts two
 * wake coroutines on a TrackingService, and id 6 hides the split overlay when system dialogs
 * close. Any other id treats the target as a StateListener whose kind picks which battery or
 * storage broadcasts turn its boolean state on or off. The caller must pair each id with a target
 * of the matching type.
 */
package app.cover

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.automation.AutomationEngine
import app.automation.CancelAutomationAction
import app.automation.ConfirmAutomationAction
import app.constraints.BatteryChargingTag
import app.constraints.BatteryNotLowTag
import app.constraints.StateListener
import app.constraints.StorageNotLowTag
import app.norririx.control.WakeActionCoroutine
import app.norririx.control.WakeCollectorCoroutine
import app.split.SplitOverlayController
import app.ui.ServiceHost
import com.fenvevia.norririx.service.TrackingService
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import kotlinx.coroutines.launch
import r2.BroadcastRegistry

/** 通用广播接收器：receiverId 决定 receiverTarget 的类型与处理方式。 */
class ActionReceiver(
    private val receiverTarget: Any?,
    private val receiverId: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // The cast in each branch depends only on receiverId, so a target of the wrong type throws
        // ClassCastException when a broadcast is delivered.
        when (receiverId) {
            1 -> {
                // A missing extra yields -1, which finds a rule only if one was stored under that
                // key.
                val notifId = intent.getIntExtra("notif_id", -1)
                val engine = receiverTarget as AutomationEngine
                // The rule is removed before acting, so a second tap on the same notification
                // finds nothing and does nothing here.
                val rule = engine.pending.remove(notifId)
                if (rule != null) {
                    val nm =
                        context.getSystemService("notification") as NotificationManager
                    nm.cancel(notifId)
                    // Any other action still drops the rule and clears its notification, but
                    // launches neither action.
                    when (intent.action) {
                        "com.fenvevia.norririx.AUTOMATION_CONFIRM" -> engine.scope.launch(
                            block = ConfirmAutomationAction(engine, rule)
                        )
                        "com.fenvevia.norririx.AUTOMATION_CANCEL" -> {
                            // The cancel action runs on the engine's scope after onReceive
                            // returns, so the log line below comes before the cancel completes.
                            engine.scope.launch(
                                block = CancelAutomationAction(engine, rule)
                            )
                            Log.i("AutomationEngine", "Cancelled by user: '" + rule.rule.name + "'")
                        }
                    }
                }
            }
            4 -> {
                val host4 = receiverTarget as ServiceHost
                // Dismisses on every broadcast this receiver gets, whatever its action.
                host4.dismiss()
            }
            5 -> {
                val service = receiverTarget as TrackingService
                // Both coroutines get the same intent and are only launched here, so onReceive
                // returns without waiting for either.
                service.scope.launch(
                    block = WakeActionCoroutine(service, intent)
                )
                service.scope.launch(
                    block = WakeCollectorCoroutine(service, intent)
                )
            }
            6 -> {
                // Other actions delivered to this receiver are ignored.
                if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                    intent.getStringExtra("reason")
                    (receiverTarget as SplitOverlayController).hideIfStageClosed()
                }
            }
            else -> {

                // Kind 0 tracks charging, kind 1 battery not low, and any other kind storage not
                // low.
                when ((receiverTarget as StateListener).kind) {
                    0 -> {
                        // A broadcast with no action leaves the state unchanged.
                        val action = intent.action ?: return
                        BroadcastRegistry.instance()
                        val tag = BatteryChargingTag.TAG
                        // Two actions map to each value: POWER_CONNECTED or CHARGING sets true,
                        // DISCHARGING or POWER_DISCONNECTED sets false, and any other action
                        // changes nothing.
                        when (action) {
                            "android.intent.action.ACTION_POWER_CONNECTED" -> receiverTarget.setState(
                                true
                            )
                            "android.os.action.CHARGING" -> receiverTarget.setState(
                                true
                            )
                            "android.os.action.DISCHARGING" -> receiverTarget.setState(
                                false
                            )
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> receiverTarget.setState(
                                false
                            )
                        }
                    }
                    1 -> {
                        if (intent.action == null) return
                        BroadcastRegistry.instance()
                        val tag = BatteryNotLowTag.TAG
                        intent.action

                        // BATTERY_OKAY sets true and BATTERY_LOW sets false; other actions leave
                        // the state as it was.
                        if (intent.action == "android.intent.action.BATTERY_OKAY") {
                            receiverTarget.setState(true)
                        } else if (intent.action == "android.intent.action.BATTERY_LOW") {
                            receiverTarget.setState(false)
                        }
                    }
                    else -> {
                        if (intent.action == null) return
                        BroadcastRegistry.instance()
                        val tag = StorageNotLowTag::class.java.simpleName
                        intent.action

                        // DEVICE_STORAGE_OK sets true and DEVICE_STORAGE_LOW sets false; anything
                        // else is ignored.
                        if (intent.action == "android.intent.action.DEVICE_STORAGE_OK") {
                            receiverTarget.setState(true)
                        } else if (intent.action == "android.intent.action.DEVICE_STORAGE_LOW") {
                            receiverTarget.setState(false)
                        }
                    }
                }
            }

        }

    }

}
