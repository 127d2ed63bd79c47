/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.light;

import android.content.Context;

public final class BYDAutoLightDevice {
    private static final BYDAutoLightDevice INSTANCE = new BYDAutoLightDevice();

    public static BYDAutoLightDevice getInstance(Context context) { return INSTANCE; }
}
