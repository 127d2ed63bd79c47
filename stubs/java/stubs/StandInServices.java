/*
 * Stand-in plumbing (outside host): puts stand-in system services into the ServiceManager of the
 * Robolectric host (ShadowServiceManager.addBinderService, by reflection so the app does not link
 * against Robolectric). Does nothing outside Robolectric.
 */
package stubs;

import android.os.IInterface;

public final class StandInServices {
    private StandInServices() {}

    public static boolean addService(String name, Class<? extends IInterface> iface, IInterface impl) {
        try {
            Class<?> sm = Class.forName("org.robolectric.shadows.ShadowServiceManager");
            sm.getMethod("addBinderService", String.class, Class.class, IInterface.class).invoke(null, name, iface, impl);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("cannot register stand-in service " + name + ": " + e, e);
        }
    }
}
