/*
 * Stand-in plumbing (outside host): starts the stand-ins a run needs: the adbd stand-in, the
 * vehicle data service stand-in and the lyric server stand-in on free ports of 127.0.0.1, pointing
 * the app's settings at them, and registers the stand-in "autoservice" and "activity_task"
 * services; points the helper's shell (norririx.shell.path) at stubs/bin.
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
        // Port 0 is a free port; a stand-in already running keeps its own.
        System.setProperty("norririx.adb.port", "0");
        System.setProperty("norririx.adb.port", String.valueOf(stubs.adb.AdbdStandIn.start()));
        System.setProperty("norririx.vehicledata.port", "0");
        System.setProperty("norririx.vehicledata.port", String.valueOf(stubs.vehicledata.VehicleDataServer.start()));
        stubs.lyrics.LyricServer.start();
    }
}
