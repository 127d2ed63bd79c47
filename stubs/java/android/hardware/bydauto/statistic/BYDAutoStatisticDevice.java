/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.statistic;

import android.content.Context;
import stubs.car.CarValues;

public final class BYDAutoStatisticDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1001;

    private static final BYDAutoStatisticDevice INSTANCE = new BYDAutoStatisticDevice();

    public static BYDAutoStatisticDevice getInstance(Context context) {
        return INSTANCE;
    }

    private static int i(String n) { return CarValues.stat(n).intValue(); }
    private static double d(String n) { return CarValues.stat(n).doubleValue(); }

    public int getElecPercentageValue() { return i("ElecPercentage"); }
    public int getElecDrivingRangeValue() { return i("ElecDrivingRange"); }
    public int getTotalMileageValue() { return i("TotalMileage"); }
    public int getEVMileageValue() { return i("EVMileage"); }
    public int getHEVMileageValue() { return i("HEVMileage"); }
    public double getTotalElecConValue() { return d("TotalElecCon"); }
    public int getFuelPercentageValue() { return i("FuelPercentage"); }
    public int getFuelDrivingRangeValue() { return i("FuelDrivingRange"); }
    public double getLastElecConPHMValue() { return d("LastElecConPHM"); }
    public double getTotalElecConPHMValue() { return d("TotalElecConPHM"); }
    public int getEngineSpeedValue() { return i("EngineSpeed"); }
    public double getBatteryCapacityValue() { return d("BatteryCapacity"); }
    public int getGetPermission() { return 1; }
    public int getSetPermission() { return 1; }
}
