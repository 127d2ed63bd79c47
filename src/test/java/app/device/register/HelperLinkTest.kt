package app.device.register

import adb.device.AdbClientHolder
import adb.device.AutoserviceClientImpl
import android.content.Context
import android.os.Environment
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.norririx.control.GrantSelfHeal
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.data.awaitValue
import com.fenvevia.norririx.helper.HelperBinder
import com.fenvevia.norririx.helper.HelperBinderProtocol
import com.fenvevia.norririx.service.TrackingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import stubs.adb.AdbdStandIn
import stubs.car.AutoServiceStandIn
import stubs.car.CarValues
import stubs.system.TaskManagerStandIn
import stubs.vehicledata.VehicleDataServer

private fun freePort(): Int = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }

/** The car link as the singleton component builds it (ConnectParams HELPER_BOOTSTRAP, HELPER_CLIENT). */
@RunWith(RobolectricTestRunner::class)
class HelperLinkTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = HelperClient2()

    @Before
    fun setUp() {
        StandIns.startAll()
        CarValues.reset()
    }

    private fun bootstrap() = HelperBootstrap(context, AdbClientHolder(context))

    /**
     * The app's start of the car link: TrackingService (as TrackingService.start starts it) spawns the
     * helper over ADB, heals the statistic grant at startup and reads the car's official statistics.
     */
    @Test
    fun trackingServiceSpawnsHelperHealsGrantAndReadsOfficialStats() {
        val app = ApplicationProvider.getApplicationContext<NorririxApp>()
        HelperConnection.binder = null
        synchronized(AdbdStandIn.COMMANDS) { AdbdStandIn.COMMANDS.clear() }
        TrackingService.start(app)
        val intent = awaitValue("TrackingService started") { shadowOf(app).peekNextStartedService() }
        val service = Robolectric.buildService(TrackingService::class.java, intent).create().startCommand(0, 1)
        try {
            awaitValue("the helper binder") { HelperConnection.binder as? HelperBinder }
            assertTrue(synchronized(AdbdStandIn.COMMANDS) { AdbdStandIn.COMMANDS.any { it.contains("app_process / ${HelperBootstrap.DAEMON_CLASS}") } })
            assertEquals(true, runBlocking { client.isClear() })
            // The statistic permission is missing: the heal re-asserts it through the helper until it holds.
            shadowOf(app).grantPermissions("android.permission.BYDAUTO_STATISTIC_GET")
            val heal = awaitValue("the startup grant heal") { GrantSelfHeal.history().lastOrNull { it.reason == "startup" } }
            assertEquals("bydauto official api", heal.name)
            assertTrue(heal.granted)
            assertTrue(heal.toString(), heal.tries >= 2 && heal.reasserts!!.isNotEmpty())
            CarValues.setStat("TotalMileage", 12400)
            awaitValue("official statistics in a tick") { TrackingService.tripStateMachine.value?.takeIf { it.mileage == 12400.0 } }
        } finally {
            service.destroy()
        }
    }

    @Test
    fun carPropertiesReadAndWrittenThroughHelper() = runBlocking {
        assertTrue(bootstrap().ensureConnected())
        CarValues.set(1000, 1077936168, 24)
        assertEquals(24, client.readProperty(1000, 1077936168))
        assertEquals(12.5f, AutoserviceClientImpl(client).getFloat(1001, 300941320))
        assertEquals(1, client.writeProperty(1000, 1077936168, 19))
        assertEquals(19, CarValues.get(1000, 1077936168))
        assertTrue(client.isWriteAccepted(1000, 1077936156, 5))
        assertEquals(5, CarValues.get(1000, 1077936156))
        val batch = client.readBatch(listOf(BatchReadItem(5, 1000, 1077936168), BatchReadItem(5, 1000, 1077936156), BatchReadItem(5, 9, 9)))
        assertEquals(listOf(Pair(0, 19), Pair(0, 5), Pair(0, -10013)), batch)
    }

    @Test
    fun unreachableAdbIsRecordedAsSpawnFailure() = runBlocking {
        val port = System.getProperty("norririx.adb.port")
        System.setProperty("norririx.adb.port", freePort().toString())
        try {
            val bootstrap = bootstrap()
            assertEquals(DaemonFailure.ADB_UNREACHABLE, bootstrap.restartDaemon())
            assertEquals(DaemonFailure.ADB_UNREACHABLE, bootstrap.lastFailure()?.reason)
        } finally {
            System.setProperty("norririx.adb.port", port)
        }
    }

    @Test
    fun foreignCallerIsRefusedAndCarUnchanged() = runBlocking {
        val old = HelperConnection.binder
        HelperConnection.binder = HelperBinder(Process.myUid() + 1, AutoServiceStandIn.install(), "stubs.car.IAutoService", context, ConcurrentHashMap())
        try {
            assertNull(client.readProperty(1000, 1077936168))
            assertFalse(client.isWriteAccepted(1000, 1077936168, 30))
            assertEquals(22, CarValues.get(1000, 1077936168))
        } finally {
            HelperConnection.binder = old
        }
    }
    /** Task and window control as split screen and cluster projection call it, answered by HelperBinder over the stand-in task service. */
    @Test
    fun freeformTaskLaunchedMovedFocusedRaisedAndClosed() = runBlocking {
        assertTrue(bootstrap().ensureConnected())
        val pkg = "com.example.nav"
        assertEquals(ResultCode.OK, client.setSplitLayout(pkg, 0, 0, 0, 960, 1080, 1))
        val task = client.getTaskState(pkg)!!
        assertEquals(TaskInfo(task.taskId, 5, 0, 0, 960, 1080, 0), task)
        assertTrue(client.setTaskBounds(task.taskId, 960, 0, 1920, 1080))
        assertEquals(960, client.getTaskState(pkg)!!.left)
        TaskManagerStandIn.addTask("com.example.other", 1, 0)
        assertEquals("com.example.other", client.topPackage())
        assertTrue(client.setFocusedTask(task.taskId))
        val top = client.transact(HelperBinderProtocol.TX_GET_TOP_TASK, ParcelReplyParser(5), 2000L, ParcelReplyParser(7))!!
        assertEquals(listOf<Any>(pkg, task.taskId, 5), listOf(top.packageName, top.taskId, top.windowingMode))
        assertEquals(ReplyStatus.RAISED, client.raiseTask(pkg, 1, 0))
        // Closing stops the package: its task goes, and a raise is refused.
        assertTrue(client.removeTask(task.taskId))
        assertEquals(-1, client.getTaskState(pkg)!!.taskId)
        assertEquals(ReplyStatus.REFUSED, client.raiseTask(pkg, 1, 0))
        assertFalse(client.removeTask(424242))
    }

    /** Diagnostics transactions: protocol version, the field dump in chunks, the log grab saved to Download. */
    @Test
    fun diagnosticsVersionFieldDumpAndLogGrab() = runBlocking {
        assertTrue(bootstrap().ensureConnected())
        assertEquals(340, client.call(HelperBinderProtocol.TX_GET_VERSION, {}, 2000L) { it.readInt(); it.readInt() })
        val (total, chunk) = client.call(HelperBinderProtocol.TX_DUMP_FIDS, { it.writeInt(0) }, 5000L) { it.readInt(); Pair(it.readInt(), it.createByteArray()!!) }!!
        assertTrue("$total ${chunk.size}", total > 0 && chunk.isNotEmpty() && chunk.size <= total)
        val text = client.call(HelperBinderProtocol.TX_LOGCAT_GRAB, {}, 5000L) { it.readInt(); it.readInt(); it.readString() }!!
        assertTrue(text, text.contains("ALL LOGS"))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "exterior-route-log.txt")
        assertTrue(saved.readText().startsWith(text))
    }
}
