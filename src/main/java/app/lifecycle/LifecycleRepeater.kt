/*
 * Restarts collection of a flow each time the lifecycle reaches minState. repeatOnLifecycle
 * cancels the block when the lifecycle drops below that state, and runs it again on return.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class LifecycleRepeater(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val context: CoroutineContext,
    private val flow: Flow<*>
) {
    suspend fun repeatFlow(scope: CoroutineScope) {
        lifecycle.repeatOnLifecycle(minState) {
            LifecycleFlowCollector(context, flow, scope).collect()
        }
    }
}
