/*
 * Keeps the local values of ownerSetCluster between its suspensions so that invokeSuspend can
 * re-enter the function with this frame and continue from them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.cluster

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame for [ClusterPrefs.ownerSetCluster]; holds the values
 * spilled across its suspension points.
 */
class OwnerResumeState(
    @JvmField val owner: ClusterPrefs,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var spilledOwner: ClusterPrefs? = null
    @JvmField var collector: kotlin.jvm.internal.w_2? = null
    @JvmField var emitter: kotlin.jvm.internal.u_2? = null
    @JvmField var cachedMap: Map<*, *>? = null
    @JvmField var entryIterator: Iterator<*>? = null
    @JvmField var pendingMap: Map<*, *>? = null
    @JvmField var lookupKey: String? = null
    @JvmField var firstIndex: Int = 0
    @JvmField var secondIndex: Int = 0
    @JvmField var thirdIndex: Int = 0
    @JvmField var resumeResult: Any? = null
    @JvmField var labelBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        resumeResult = result
        // Stores the result and sets the sign bit of labelBits, keeping its lower bits, before
        // re-entering ownerSetCluster with this frame.
        labelBits = labelBits or Integer.MIN_VALUE
        return owner.ownerSetCluster(0, this)
    }
}
