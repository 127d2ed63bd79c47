/*
 * Keeps lastState set to the formatted elapsed time for sessionId, recomputing it every 15 seconds
 * until the calling coroutine is cancelled during the delay.
 */
package app.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Периодическое обновление состояния виджета раз в 15 секунд. */
class StateRefreshLoop(
    private val context: Context,
    private val sessionId: Long?
) {
    suspend operator fun invoke(lastState: MutableState<String>) {
        while (true) {
            lastState.value = formatElapsedTime(context, sessionId)
            delay(15_000L)
        }
    }
}
