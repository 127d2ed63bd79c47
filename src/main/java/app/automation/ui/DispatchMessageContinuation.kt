/*
 * Handles a message request for phone: a voice reply built from the current tracking state is
 * toasted and ends the call; otherwise the dispatcher sends the message and a localized success or
 * error toast follows.
 */
package app.automation.ui

import app.logging.withAppLocale
import app.util.buildVoiceReply
import com.fenvevia.norririx.R
import com.fenvevia.norririx.service.TrackingService

suspend fun AutomationViewModel.dispatchMessage(phone: String) {
    // A non-null reply built from the current tracking data is shown instead of dispatching.
    val parsData = TrackingService.trackingState.value
    val voiceMsg = buildVoiceReply(parsData, phone)
    if (voiceMsg != null) {
        android.widget.Toast.makeText(context, voiceMsg, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    val res = dispatcher.sendMessage(phone)
    val ctx = context.withAppLocale()
    val msg = when {
        res.isFailure -> {
            // The error text falls back to the unavailable string when the exception or its
            // message is null.
            ctx.getString(R.string.auto_msg_dispatch_error, res.exceptionOrNull()?.message ?: ctx.getString(R.string.auto_msg_unavailable))
        }
        else -> {
            ctx.getString(R.string.auto_msg_dispatch_sent)
        }
    }
    android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
}
