/*
 * Stands in for a layout node by handing every measuring, baseline and layout call to the owner's
 * strategy, together with this node and the node returned by owner.cursor.delegateNode(). The
 * owner's cursor and its delegate must both be present whenever any of these methods runs, or the
 * !! throws. Computed cache entries are stored in the node's cache and overwrite any value already
 * under the same key.
 */
package app.pritarel

import layout.CacheKey
import layout.PlacedItem
import unit.Constraints

class ForwardingNode(val owner: Tree) : Node(owner) {
    override fun measureWidth(i: Int): Int {
        val owner = owner
        return owner.strategy.measureWidth(this, owner.cursor!!.delegateNode()!!, i)
    }

    override fun measureHeight(i: Int): Int {
        val owner = owner
        return owner.strategy.measureHeight(this, owner.cursor!!.delegateNode()!!, i)
    }

    override fun baseline(i: Int): Int {
        val owner = owner
        return owner.strategy.baseline(this, owner.cursor!!.delegateNode()!!, i)
    }

    override fun applyLayout(constraints: Long): PlacedItem {
        // The constraints are recorded on this node before the strategy lays it out, and the
        // result is applied back to this same node, which is also returned.
        updateConstraints(constraints)
        // the created value is not kept
        Constraints(constraints)
        val owner = owner
        Node.applyResult(
            this,
            owner.strategy.applyLayout(this, owner.cursor!!.delegateNode()!!, constraints),
        )
        return this
    }

    override fun intrinsicSize(i: Int): Int {
        val owner = owner
        return owner.strategy.intrinsicSize(this, owner.cursor!!.delegateNode()!!, i)
    }

    override fun cacheResult(key: CacheKey): Int {
        // The value is always recomputed and stored, even if the key already holds a cached
        // result.
        val result: Int = FeatureItem.compute(this, key)
        cache.put(key, result)
        return result
    }
}
