/*
 * Acts as a reflection proxy's InvocationHandler and turns every call into a log line on the
 * callback. Object methods get identity-based answers so the proxy can be printed, hashed and
 * compared, and every other call returns null.
 */
package app.blindspot

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** Proxy handler that logs every inbound AVM callback call. */
class ProbeCallbackHandler(@JvmField val callback: SignalFilter) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        try {
            if (method.declaringClass == Any::class.java) {
                return when (method.name) {
                    "toString" -> "AvmProbeCallback"
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.getOrNull(0)
                    else -> null
                }
            }
            // An onEvent call with at least four arguments logs the second through fourth as type,
            // arg1 and arg2, and args[0] is not logged.
            if (method.name == "onEvent" && args != null && args.size >= 4) {
                callback.log("avm event type=${args[1]} arg1=${args[2]} arg2=${args[3]}")
            } else {
                callback.log("avm callback ${method.name}(${args?.joinToString()})")
            }
        } catch (e: Throwable) {
            Log.w("CameraProbe", "avm callback ${method.name} failed: $e")
        }
        return null
    }
}
