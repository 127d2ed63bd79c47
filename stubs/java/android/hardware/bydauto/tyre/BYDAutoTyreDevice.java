/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.tyre;

import android.content.Context;
import stubs.car.CarValues;

public final class BYDAutoTyreDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1004;

    private static final BYDAutoTyreDevice INSTANCE = new BYDAutoTyreDevice();

    public static BYDAutoTyreDevice getInstance(Context context) { return INSTANCE; }

    /** Wheel 1-4: front left, front right, rear left, rear right. */
    public int getTyrePressureValue(int wheel) { return CarValues.stat("TyrePressure" + wheel).intValue(); }
    public int getTyreSystemState() { return CarValues.stat("TyreSystemState").intValue(); }
    public int getTyreTemperatureState() { return CarValues.stat("TyreTemperatureState").intValue(); }
}
