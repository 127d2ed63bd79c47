/*
 * Identifies a ThreadLocalElement in a coroutine context by its ThreadLocal.
 */
package app.ui.state

import kotlin.coroutines.CoroutineContext

public data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>
