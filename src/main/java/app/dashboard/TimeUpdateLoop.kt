/*
 * Keeps an elapsed-time text current by formatting lastUpdated from the ColorPresetListener in
 * state into the producer scope.
 */
package app.dashboard

import android.content.Context
import app.widget.WidgetCards
import kotlinx.coroutines.delay
import X.MutableState2
import X.StateProducerScope

class TimeUpdateLoop(
    val context: Context,
    val state: MutableState2<Any?>
) {
    // Refreshes the elapsed-time text every 15 seconds
    suspend fun run(clock: StateProducerScope) {
        while (true) {
            // state is read on every pass, so a new lastUpdated shows within 15 seconds;
            // cancelling the coroutine ends the loop at delay.
            val lastUpdated = (state.value as ColorPresetListener).lastUpdated
            clock.value = WidgetCards.formatElapsedTime(context, lastUpdated)
            delay(15000L)
        }
    }
}
