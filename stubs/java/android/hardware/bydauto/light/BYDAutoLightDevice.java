/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. The lamp
 * listeners (turn signal, fid 950009900 of device 1004) are the stand-in's own names: the real ones are absent
 * from the tree. A run changes a lamp with post(fid, value); registered listeners hear it. */
package android.hardware.bydauto.light;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stubs.car.CarValues;

public final class BYDAutoLightDevice {
    /** Device id of the lamp values on the autoservice binder. */
    public static final int DEVICE_ID = 1004;

    private static final BYDAutoLightDevice INSTANCE = new BYDAutoLightDevice();

    private final Map<LightDataListener, int[]> listeners = new ConcurrentHashMap<>();

    public static BYDAutoLightDevice getInstance(Context context) { return INSTANCE; }

    public int registerListener(LightDataListener listener, int[] fids) {
        listeners.put(listener, fids.clone());
        CarValues.event("light.registerListener " + fids.length);
        return 0;
    }

    public int unregisterListener(LightDataListener listener) {
        listeners.remove(listener);
        CarValues.event("light.unregisterListener");
        return 0;
    }

    /** The car side: a lamp value changes; each listener registered for the fid hears it on this thread. */
    public static void post(int fid, int value) {
        CarValues.set(DEVICE_ID, fid, value);
        LightDataEvent event = new LightDataEvent(fid, value);
        for (Map.Entry<LightDataListener, int[]> e : INSTANCE.listeners.entrySet()) {
            for (int id : e.getValue()) {
                if (id == fid) {
                    e.getKey().onDataChanged(event);
                    break;
                }
            }
        }
    }

    /** Listeners registered now (for a run's checks). */
    public static int listenerCount() { return INSTANCE.listeners.size(); }
}
