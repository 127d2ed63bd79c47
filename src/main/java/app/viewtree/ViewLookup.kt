package app.viewtree

import android.view.View
import app.blindspot.callbacks.OneArgFunction
import com.fenvevia.norririx.R

/**
 * Looks something up on a view: its parent as a [View] (kind 0), or the
 * [R.id.view_tree_saved_state_registry_owner]-tagged [AudioFocusListener] (any other kind).
 * Either yields null when the found object has another type.
 */
class ViewLookup(@JvmField val kind: Int) : OneArgFunction {
    /**
     * p must be a View; any other argument throws ClassCastException.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        // The parent, when it is a View.
        0 -> (p as View).parent.let { if (it is View) it else null }
        // The owner stored in the view's tag.
        else -> (p as View).getTag(R.id.view_tree_saved_state_registry_owner).let { if (it is androidx.savedstate.SavedStateRegistryOwner) it else null }
    }

    /**
     * Shared instances; every kind other than 0 behaves like kind 1.
     */
    companion object {
        @JvmField
        val parentFinder = ViewLookup(0)

        @JvmField
        val ownerFinder = ViewLookup(1)
    }
}
