/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.charging;

import android.content.Context;
import stubs.car.CarValues;

public final class BYDAutoChargingDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1005;

    private static final BYDAutoChargingDevice INSTANCE = new BYDAutoChargingDevice();

    public static BYDAutoChargingDevice getInstance(Context context) { return INSTANCE; }

    public int getChargingGunState() { return CarValues.stat("ChargingGunState").intValue(); }
    public double getChargingCapacity() { return CarValues.stat("ChargingCapacity").doubleValue(); }
}
