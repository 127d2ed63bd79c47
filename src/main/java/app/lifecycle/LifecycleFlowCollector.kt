/*
 * Collects a flow in one of two ways. With an empty context it collects in place. Otherwise it
 * switches context and collects through LifecycleStateWatcher. Both paths give the owner scope to
 * stateCollector, the first with 0 and the second with 1.
 */
package app.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal class LifecycleFlowCollector(
    private val context: CoroutineContext,
    private val flow: Flow<*>,
    private val owner: CoroutineScope
) {
    suspend fun collect() {
        // Sem contexto proprio, coleta direto; senao troca de contexto antes.
        if (context == EmptyCoroutineContext) {
            flow.collect(stateCollector(owner, 0))
        } else {
            withContext(context) {
                LifecycleStateWatcher(flow, this@LifecycleFlowCollector.owner).watch()
            }
        }
    }
}
