/*
 * Stand-in plumbing (outside host): starts the stand-ins a run needs: the adbd stand-in and the
 * vehicle data service stand-in (TCP on 127.0.0.1), and registers the stand-in "autoservice"
 * and "activity_task" services; points the helper's shell (norririx.shell.path) at stubs/bin.
 */
package stubs;

public final class StandIns {
    private StandIns() {}

    public static void startAll() throws java.io.IOException {
        // The helper's shell commands find the stand-in device commands first.
        if (System.getProperty("norririx.shell.path") == null) {
            java.io.File bin = new java.io.File(System.getProperty("user.dir"), "stubs/bin");
            if (bin.isDirectory()) System.setProperty("norririx.shell.path", bin.getAbsolutePath());
        }
        stubs.car.AutoServiceStandIn.install();
        stubs.system.TaskManagerStandIn.install();
        stubs.adb.AdbdStandIn.start();
        stubs.vehicledata.VehicleDataServer.start();
    }
}
