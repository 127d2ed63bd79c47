/*
 * Abstract continuation interceptor whose context lookups answer both the plain
 * ContinuationInterceptor key and u_2 keys built on it. A u_2 key matches when it or its base
 * equals this element's key and its f accepts the element, which is how companion g finds any v_2.
 * Subclasses supply t0, and u0 forwards to it. v0 is true unless this is a z0_2, and w0 passes
 * parallelism to W4.a_2.c before wrapping this in W4.g_2.
 */
package kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class v_2 :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    // Found either by the interceptor key or by a u_2 key whose cast accepts this element
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is u_2) {
            // Example: for get(v_2.g), the base of g is ContinuationInterceptor, which equals
            // this.key, so f casts this and returns it.
            if (this.key != key && key.g != this.key) return null
            @Suppress("UNCHECKED_CAST")
            return key.f(this) as E?
        }
        @Suppress("UNCHECKED_CAST")
        return if (ContinuationInterceptor == key) this as E else null
    }

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        when (key) {
            is u_2 -> {
                // The element is removed only when get would return it; otherwise the context is
                // returned unchanged.
                if ((this.key != key && key.g != this.key) || key.f(this) == null) return this
            }

            else -> {
                if (ContinuationInterceptor != key) return this
            }
        }
        return EmptyCoroutineContext
    }

    companion object {
        val g: u_2 = u_2(ContinuationInterceptor) { it as? v_2 }
    }

    abstract fun t0(context: CoroutineContext, block: Runnable)

    open fun u0(context: CoroutineContext, block: Runnable): Unit = t0(context, block)

    open fun v0(context: CoroutineContext): Boolean = this !is z0_2

    open fun w0(parallelism: Int, name: String?): v_2 {
        W4.a_2.c(parallelism)
        return W4.g_2(this, parallelism, name)
    }

    override fun toString(): String = "${javaClass.simpleName}@${B_2.m(this)}"
}
