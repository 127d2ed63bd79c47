/*
 * Clears a CommandQueue slot on disposal, while holding the queue's lock.
 */
package app.flow

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle

class SlotRemover(val buffer: CommandQueue, val index: Long, val value: Any?, val handle: CancellableContinuation<Unit>) :
    DisposableHandle {
    override fun dispose() {
        synchronized(buffer) {
            if (index < buffer.head()) return
            val slots = buffer.slots!!
            // With 8 slots, index 13 maps to 5; a different occupant there means the slot was
            // reused.
            if (slots[index.toInt() and (slots.size - 1)] !== this) return
            StateFlows.setSlot(slots, index, StateFlows.EMPTY)
            buffer.trim()
        }
    }
}
