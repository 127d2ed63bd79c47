package app.turnsignal

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/** Holds the latest turn-signal state delivered through [TurnSignalListener]. */
class TurnSignalController(val context: Context) {

    /**
     * Reported turn-signal state (nullable). Written by [TurnSignalListener]; @Volatile makes
     * cross-thread reads and writes visible.
     */
    @Volatile var value: Int? = null

    /** elapsedRealtime of the last turn-signal callback, or 0 if none yet. */
    @Volatile var timestamp: Long = 0L

    @Volatile var active = false

    var client: Any? = null

    var listenerProxy: Any? = null

    var unregisterMethod: Method? = null

    /**
     * Anything posted through this handler runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val lock = Any()

    companion object {
        /**
         * Finds a public method of [target] called [name] whose first parameter accepts [argument];
         * with [withIntArray] it must take a second `int[]` parameter, otherwise exactly one parameter.
         */
        @JvmStatic
        fun findMethod(target: Any, argument: Any, name: String, withIntArray: Boolean): Method {
            // Public methods, inherited ones included, are scanned in reflection order, and the
            // first match wins.
            for (method in target.javaClass.methods) {
                val parameterTypes = method.parameterTypes
                // A parameter declared as a supertype of the argument's runtime class also
                // matches.
                if (method.name == name && parameterTypes.size == (if (withIntArray) 2 else 1) &&
                    parameterTypes[0].isAssignableFrom(argument.javaClass) &&
                    (!withIntArray || parameterTypes[1] == IntArray::class.java)
                ) {
                    return method
                }
            }
            // The message carries only the name, not the expected parameter shape.
            throw NoSuchMethodException(name)
        }
    }
}
