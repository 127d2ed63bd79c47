/*
 * Default factory for the fallback local: reading it without a provided owner throws.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner

internal object LocalLifecycleOwnerDefault : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }
}
