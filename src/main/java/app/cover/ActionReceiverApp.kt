package app.cover

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.norririx.control.WakeActionCoroutine
import app.norririx.control.WakeCollectorCoroutine
import com.fenvevia.norririx.service.TrackingService
import com.fenvevia.vshow.overlay.FloatingWindowService
import kotlinx.coroutines.launch
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService

/**
 * The app receivers of ActionReceiver.kt (which stays out of the build for its library branch),
 * moved here as their parts join the build: 0 = floating window restyle, 2 = finish the
 * second-display activity, 3 = second-display window restyle, 5 = the tracking service's wake
 * (screen on, user present).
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
            else -> {}
        }
    }
}
