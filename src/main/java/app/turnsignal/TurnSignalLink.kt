package app.turnsignal

import android.content.Context
import android.util.Log
import java.lang.reflect.Proxy

/** The car's lamp device, reached by reflection (the car framework is not on the build path). */
private const val LIGHT_DEVICE = "android.hardware.bydauto.light.BYDAutoLightDevice"
private const val LIGHT_LISTENER = "android.hardware.bydauto.light.LightDataListener"
private const val LIGHT_EVENT = "android.hardware.bydauto.light.LightDataEvent"
private const val TURN_SIGNAL_FID = 950009900

/**
 * Registers a proxied [TurnSignalListener] with the car's lamp device for the turn-signal fid, so
 * [TurnSignalController.value] follows the lamp quicker than the tracking tick. Without the car the
 * failure is logged and the controller stays inactive.
 */
fun TurnSignalController.start() {
    synchronized(lock) {
        if (active) return
        try {
            val deviceClass = Class.forName(LIGHT_DEVICE)
            val device = deviceClass.getMethod("getInstance", Context::class.java).invoke(null, context)
                ?: throw IllegalStateException("no lamp device")
            val eventClass = Class.forName(LIGHT_EVENT)
            val listenerClass = Class.forName(LIGHT_LISTENER)
            val proxy = Proxy.newProxyInstance(
                listenerClass.classLoader, arrayOf(listenerClass),
                TurnSignalListener(eventClass.getMethod("getFid"), eventClass.getMethod("getValue"), this),
            )
            val register = TurnSignalController.findMethod(device, proxy, "registerListener", true)
            val unregister = TurnSignalController.findMethod(device, proxy, "unregisterListener", false)
            register.invoke(device, proxy, intArrayOf(TURN_SIGNAL_FID))
            client = device
            listenerProxy = proxy
            unregisterMethod = unregister
            active = true
            Log.i("TurnSignal", "turn signal listener registered")
        } catch (t: Throwable) {
            Log.w("TurnSignal", "turn signal listener not registered: $t")
        }
    }
}

/** Unregisters the listener; the last value and its time stay. */
fun TurnSignalController.stop() {
    synchronized(lock) {
        if (!active) return
        runCatching { unregisterMethod?.invoke(client, listenerProxy) }
            .onFailure { Log.w("TurnSignal", "turn signal listener unregister failed: $it") }
        client = null
        listenerProxy = null
        unregisterMethod = null
        active = false
        Log.i("TurnSignal", "turn signal listener unregistered")
    }
}
