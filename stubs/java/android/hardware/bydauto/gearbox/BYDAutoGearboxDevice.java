/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.gearbox;

import android.content.Context;

public final class BYDAutoGearboxDevice {
    private static final BYDAutoGearboxDevice INSTANCE = new BYDAutoGearboxDevice();

    public static BYDAutoGearboxDevice getInstance(Context context) { return INSTANCE; }
}
