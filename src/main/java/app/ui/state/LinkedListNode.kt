package app.ui.state

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A null prev means the node starts with no predecessor.
 */
public abstract class LinkedListNode(prev: ListHead?) {
    // Both fields are accessed only through the updaters, which look them up by name
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    // Null when there is no next node or the list is closed after this one
    public val next: LinkedListNode?
        get() = NEXT_UPDATER.get(this).let { n ->
            when (n) {
                // The REMOVED marker reads as no next node.
                Symbol.REMOVED -> null
                else -> n as LinkedListNode?
            }
        }

    public abstract val isRemoved: Boolean

    /**
     * Once cleared, a later unlink of the predecessor leaves this node with none.
     */
    public fun clearPrev() {
        PREV_UPDATER.set(this, null)
    }

    public fun remove() {
        // the last node is never unlinked
        if (next == null) return
        outer@ while (true) {
            // closest predecessor that is not removed
            var prev = PREV_UPDATER.get(this) as LinkedListNode?
            while (prev != null && prev.isRemoved) {
                prev = PREV_UPDATER.get(prev) as LinkedListNode?
            }
            // closest successor that is not removed, or the last node
            var next = this.next!!
            while (next.isRemoved) {
                // The chain of removed nodes ends at the last node, which stays linked.
                next = next.next ?: break
            }
            while (true) {
                val current = PREV_UPDATER.get(next)
                // a successor without a predecessor keeps none
                val update = if (current == null) null else prev
                do {
                    // Retries while prev is unchanged; if another thread changed it, prev is read
                    // again.
                    if (PREV_UPDATER.compareAndSet(next, current, update)) {
                        if (prev != null) {
                            // The successor's prev is set first, so a reader going forward skips
                            // this node only after it is bypassed.
                            NEXT_UPDATER.set(prev, next)
                        }
                        // a neighbour was removed meanwhile: link again
                        if (next.isRemoved && next.next != null || prev != null && prev.isRemoved) {
                            continue@outer
                        }
                        return
                    }
                } while (PREV_UPDATER.get(next) === current)
            }
        }
    }

    companion object {
        /**
         * The names must match the backing fields, or newUpdater throws when the class loads.
         */
        val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LinkedListNode::class.java, Any::class.java, "_next\$volatile"
        )

        val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LinkedListNode::class.java, Any::class.java, "_prev\$volatile"
        )
    }
}
