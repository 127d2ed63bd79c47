/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.adas;

import android.content.Context;

public final class BYDAutoADASDevice {
    private static final BYDAutoADASDevice INSTANCE = new BYDAutoADASDevice();

    public static BYDAutoADASDevice getInstance(Context context) { return INSTANCE; }
}
