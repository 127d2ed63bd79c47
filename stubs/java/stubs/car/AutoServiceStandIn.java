/*
 * Stand-in for the car's "autoservice" binder (outside host). Request: interface token, dev, fid
 * [, value]. Codes: 5 int get, 7 float get (bits), 6 set. Reply: status, value. A value the car
 * lacks reads as -10013; a set replies 1 when the value changed and 0 when it already was so.
 * install() registers it in the ServiceManager of the Robolectric host.
 */
package stubs.car;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public final class AutoServiceStandIn extends Binder implements IAutoService {
    private static AutoServiceStandIn instance;

    public static synchronized AutoServiceStandIn install() {
        if (instance == null) instance = new AutoServiceStandIn();
        stubs.StandInServices.addService("autoservice", IAutoService.class, instance);
        return instance;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 5 && code != 6 && code != 7) return false;
        data.enforceInterface(DESCRIPTOR);
        int dev = data.readInt();
        int fid = data.readInt();
        if (code == 6) {
            int value = data.readInt();
            Integer old = CarValues.get(dev, fid);
            CarValues.set(dev, fid, value);
            CarValues.event("set " + dev + ":" + fid + "=" + value);
            reply.writeInt(0);
            reply.writeInt(old != null && old == value ? 0 : 1);
            return true;
        }
        Integer v = CarValues.get(dev, fid);
        reply.writeInt(0);
        reply.writeInt(v == null ? -10013 : v);
        return true;
    }
}
