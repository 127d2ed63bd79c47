/*
 * Pairs a Lifecycle with a mutable list of pending items of any type.
 */
package activity

import androidx.lifecycle.Lifecycle

public class LifecycleQueue(
    public val lifecycle: Lifecycle,
) {
    public val pending: ArrayList<Any> = ArrayList()
}
