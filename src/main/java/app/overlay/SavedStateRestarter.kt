package app.overlay

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry

/**
 * A [SavedStateRegistry.SavedStateProvider] with two modes.
 *
 * Built from a registry, it registers itself under "androidx.savedstate.Restarter"
 * and saves the collected class names as "classes_to_restore".
 * Built from a [BaseLayoutActivity], it saves an empty bundle after touching
 * the activity's [BaseLayoutActivity.o].
 */
class SavedStateRestarter private constructor(private val owner: Any) : SavedStateRegistry.SavedStateProvider {

    /** Registers this provider with [registry]; the class names to restore start empty. */
    constructor(registry: SavedStateRegistry) : this(LinkedHashSet<String>()) {
        // Registering this key twice on one registry throws, so use one instance per registry.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    /** Provider that saves state on behalf of [activity]. */
    constructor(activity: BaseLayoutActivity) : this(activity as Any)

    /**
     * The private owner picks the mode: a set means registry mode; anything else came from the
     * activity constructor.
     */
    override fun saveState(): Bundle = when (owner) {
            is LinkedHashSet<*> -> {
                // Bundle takes an ArrayList, so the set is copied; insertion order is kept.
                Bundle().apply { putStringArrayList("classes_to_restore", ArrayList(owner as LinkedHashSet<String>)) }
            }
            else -> {
                // o() runs only for its side effect; the saved bundle stays empty.
                Bundle().apply { (owner as BaseLayoutActivity).o() }
            }
          }
}
