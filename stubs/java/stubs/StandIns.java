/*
 * Stand-in plumbing (outside host): starts the stand-ins a run needs: the adbd stand-in and the
 * vehicle data service stand-in (TCP on 127.0.0.1), and registers the stand-in "autoservice"
 * and "activity_task" services.
 */
package stubs;

public final class StandIns {
    private StandIns() {}

    public static void startAll() throws java.io.IOException {
        stubs.car.AutoServiceStandIn.install();
        stubs.system.TaskManagerStandIn.install();
        stubs.adb.AdbdStandIn.start();
        stubs.vehicledata.VehicleDataServer.start();
    }
}
