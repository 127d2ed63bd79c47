package app.turnsignal

import android.os.SystemClock
import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * [InvocationHandler] behind a dynamically proxied turn-signal listener. `Object` methods are answered
 * locally; `onDataChanged` stores the turn-signal value and the time it arrived in [controller], and
 * `onError` is only logged. Any failure inside a callback is logged and swallowed.
 */
internal class TurnSignalListener(
    private val fidMethod: Method,
    private val valueMethod: Method,
    private val controller: TurnSignalController
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        try {
            // Object methods also arrive through the proxy; answering them here keeps equals and
            // hashCode tied to proxy identity without touching any event.
            if (method.declaringClass == Any::class.java) {
                return when (method.name) {
                    "toString" -> "NorririxTurnSignalListener"
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> null
                }
            }
            when (method.name) {
                "onDataChanged" -> {
                    val event = args?.getOrNull(0)
                    // A null event or a non-Number result throws here and ends in the catch below,
                    // leaving the controller unchanged.
                    val fid = (fidMethod.invoke(event) as Number).toInt()
                    // Field id of the turn-signal event.
                    if (fid == 950009900) {
                        val value = (valueMethod.invoke(event) as Number).toInt()
                        controller.value = value
                        // Value and timestamp are two separate volatile writes, not one atomic
                        // update.
                        controller.timestamp = SystemClock.elapsedRealtime()
                        Log.i("TurnSignal", "turn signal event fid=$fid value=$value")
                    }
                }
                "onError" ->
                    Log.w("TurnSignal", "turn signal listener onError: ${args?.joinToString()}")
            }
        } catch (t: Throwable) {
            // Every failure is swallowed, so nothing propagates back to whoever invoked the proxy.
            Log.w("TurnSignal", "turn signal listener ${method.name} failed: $t")
        }
        // Null is returned for every listener callback.
        return null
    }
}
