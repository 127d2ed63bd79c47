/*
 * Keeps reusable instances in a fixed-capacity array used as a stack. release pushes into the slot
 * at size, and acquire pops the top slot, so the most recently released instance comes out first.
 * Capacity is either a positive caller-given maximum or 256 slots.
 */
package app.pool

class ObjectPool {
    val items: Array<Any?>
    var size: Int = 0
    val mode: Int

    fun acquire(): Any? = when (mode) {
        0 -> if (this.size > 0) {
            val lastIdx = this.size - 1
            val result = items[lastIdx]
            // Clearing the vacated slot stops the array from keeping a handed-out instance
            // reachable.
            items[lastIdx] = null
            this.size--
            result
        } else null
        else -> if (this.size > 0) {
            val lastIdx = this.size - 1
            val result = items[lastIdx]
            items[lastIdx] = null
            this.size = lastIdx
            result
        } else null
    }

    fun release(instance: Any?) {
        // When every slot is full, the instance is dropped without notice; e.g. with maxSize 3, a
        // fourth release leaves size at 3.
        if (this.size < items.size) {
            items[this.size] = instance
            this.size++
        }
    }

    fun tryRelease(instance: Any): Boolean {
        val n = this.size

        var i = 0
        // Only occupied slots 0 until size are scanned, by identity, so an equal but distinct
        // object is still accepted.
        while (i < n) {
            if (items[i] === instance) {
                throw kotlin.IllegalStateException("Already in the pool!")
            }
            ++i
        }

        if (this.size < items.size) {
            items[this.size] = instance
            ++this.size
            return true
        }
        return false
    }

    // Mode 0: pool bounded by maxSize; mode 1: fixed pool of 256 slots
    constructor(maxSize: Int) {
        mode = 0
        require(maxSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxSize)
    }

    constructor() {
        mode = 1
        items = arrayOfNulls(256)
    }
}
