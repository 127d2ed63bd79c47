/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.energy;

import android.content.Context;
import stubs.car.CarValues;

public final class BYDAutoEnergyDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1003;

    private static final BYDAutoEnergyDevice INSTANCE = new BYDAutoEnergyDevice();

    public static BYDAutoEnergyDevice getInstance(Context context) { return INSTANCE; }

    public int getEnergyMode() { return CarValues.stat("EnergyMode").intValue(); }
    public int getPowerGenerationValue() { return CarValues.stat("PowerGeneration").intValue(); }
}
