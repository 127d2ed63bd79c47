/*
 * Builds a flow that either relays a cancellable source through a null-skipping collector or runs
 * a builder block against a SafeCollector, chosen by caseIndex; any other index treats the stored
 * object as a state flow.
 */
package app.flow

import kotlin.coroutines.coroutineContext

class FlowBuilder : Flow<Any?> {
    val caseIndex: Int
    val block: Any

    constructor(source: CancellableFlow<Any?>, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.block = source
    }

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        this.caseIndex = 1
        this.block = block
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (caseIndex) {
            // Skips null values of the source.
            0 -> (block as CancellableFlow<Any?>).collect(StepCollector(collector, 0))
            // The collector is released in finally, so cleanup runs whether the block completes,
            // throws or is cancelled.
            1 -> SafeCollector(collector, coroutineContext).let { c ->
                try {
                    (block as (suspend FlowCollector<Any?>.() -> Unit)).invoke(c)
                } finally {
                    c.release()
                }
            }
            // Never returns: a state flow is collected forever.
            else -> (block as StateFlow<Any?>).collect(StepCollector(collector, 4))
        }
    }
}
