/*
 * Provides a LifecycleOwner composition local, taken by reflection from compose-ui when possible
 * and otherwise created here with a default that throws.
 */
package app.lifecycle

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

internal object LifecycleLocals {
    // Reaproveita o LocalLifecycleOwner do compose-ui quando existe e nao esta obsoleto.
    val LocalLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> = run {
        val local = try {
            val classLoader = LifecycleOwner::class.java.classLoader!!
            val cls = classLoader.loadClass(
                "androidx.compose.ui.platform.AndroidCompositionLocals_androidKt"
            )
            val getter = cls.getMethod("getLocalLifecycleOwner")
            if (getter.annotations.any { it is Deprecated }) {
                null
            } else {
                getter.invoke(null)
            }
        } catch (e: Throwable) {
            null
        }
        // A result that is null or not a ProvidableCompositionLocal also falls back.
        local as? ProvidableCompositionLocal<LifecycleOwner>
            ?: staticCompositionLocalOf(LocalLifecycleOwnerDefault)
    }
}
