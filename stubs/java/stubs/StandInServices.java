/*
 * Stand-in plumbing (outside host): puts stand-in system services into the ServiceManager of the
 * Robolectric host (ShadowServiceManager.addBinderService, by reflection so the app does not link
 * against Robolectric), and grants a package a permission in the host's package manager. Does
 * nothing outside Robolectric.
 */
package stubs;

import android.os.IInterface;
import java.util.Arrays;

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

    /** Gives [pkg] a granted [permission] in the host's package manager, adding the package if needed. */
    public static void grantPermission(String pkg, String permission) {
        try {
            android.content.Context app = (android.content.Context) Class.forName("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, app.getPackageManager());
            java.lang.reflect.Method mutable = shadow.getClass().getMethod("getInternalMutablePackageInfo", String.class);
            android.content.pm.PackageInfo info = (android.content.pm.PackageInfo) mutable.invoke(shadow, pkg);
            if (info == null) {
                info = new android.content.pm.PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                shadow.getClass().getMethod("installPackage", android.content.pm.PackageInfo.class).invoke(shadow, info);
                info = (android.content.pm.PackageInfo) mutable.invoke(shadow, pkg);
            }
            String[] names = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
            if (Arrays.asList(names).contains(permission)) return;
            int[] flags = info.requestedPermissionsFlags == null ? new int[names.length] : info.requestedPermissionsFlags;
            info.requestedPermissions = Arrays.copyOf(names, names.length + 1);
            info.requestedPermissions[names.length] = permission;
            info.requestedPermissionsFlags = Arrays.copyOf(flags, names.length + 1);
            info.requestedPermissionsFlags[names.length] = android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED;
        } catch (ClassNotFoundException e) {
            // Outside Robolectric the package keeps its own permissions.
        } catch (Exception e) {
            throw new IllegalStateException("cannot grant " + permission + " to " + pkg + ": " + e, e);
        }
    }
}
