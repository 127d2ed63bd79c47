package kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.CoroutineContext

/**
 * Key whose lookups succeed only when f accepts the element; f returns null to reject it.
 */
class u_2(
    baseKey: CoroutineContext.Key<*>,
    val f: (CoroutineContext.Element) -> CoroutineContext.Element?,
) : CoroutineContext.Key<CoroutineContext.Element> {
    // Always points at the outermost base key, so nested keys match the same element
    val g: CoroutineContext.Key<*> = if (baseKey is u_2) baseKey.g else baseKey
}
