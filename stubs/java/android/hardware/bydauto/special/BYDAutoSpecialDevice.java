/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. Each set/postEvent is recorded as a car event. */
package android.hardware.bydauto.special;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;
import java.util.Arrays;
import stubs.car.CarValues;

public final class BYDAutoSpecialDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1002;

    private static final BYDAutoSpecialDevice INSTANCE = new BYDAutoSpecialDevice();

    public static BYDAutoSpecialDevice getInstance(Context context) { return INSTANCE; }

    public int set(int[] ids, BYDAutoEventValue value) {
        CarValues.event("special.set " + Arrays.toString(ids) + "=" + (value == null ? "null" : value.intValue));
        return 0;
    }

    public int postEvent(int event, int a, int b, Object extra) {
        CarValues.event("special.postEvent " + event + " " + a + " " + b);
        return 0;
    }
}
