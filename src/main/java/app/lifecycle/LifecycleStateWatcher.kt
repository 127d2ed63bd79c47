/*
 * Collects the flow with stateCollector(owner, 1) in the caller's current context.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class LifecycleStateWatcher(
    private val flow: Flow<*>,
    private val owner: CoroutineScope
) {
    suspend fun watch() {
        flow.collect(stateCollector(owner, 1))
    }
}
