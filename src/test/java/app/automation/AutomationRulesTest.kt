package app.automation

import adb.device.AdbClientHolder
import android.app.Notification
import android.content.Context
import android.hardware.display.DisplayManager
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.cluster.ClusterPrefs
import app.cluster.ClusterProjectionHelper
import app.cluster.DisplayMode
import app.device.register.HelperBootstrap
import app.trip.summary.DiParsData
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StandIns
import stubs.car.CarValues
import java.net.ServerSocket
import javax.inject.Provider

/**
 * Automation rules from the app's start: the engine the app's singleton component hands to the
 * tracking service (automationEngineProvider), and the migration the app runs at start-up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class AutomationRulesTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val probe = ServerSocket(0)

    init {
        // No probe may reach the DNS servers named in the code: point them at a port of this machine.
        System.setProperty("norririx.dnsProbeServers", "127.0.0.1:${probe.localPort}")
    }

    /** The engine as the tracking service gets it from the singleton component. */
    private val engine: AutomationEngine by lazy {
        val component = app.generatedComponent()
        val provider = component.javaClass.getMethod("automationEngineProvider", component.javaClass).invoke(null, component)
        (provider as Provider<*>).get() as AutomationEngine
    }
    private val dao get() = engine.ruleDao

    @After
    fun tearDown() {
        probe.close()
        System.clearProperty("norririx.dnsProbeServers")
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    private fun rule(name: String, triggers: List<TimelineEntry>, actions: List<AutomationAction>, cooldown: Int = 0, oncePerTrip: Boolean = false) =
        RuleEntity(name = name, triggers = TimelineEntry.listToJson(triggers), actions = AutomationAction.listToJson(actions),
            cooldownSeconds = cooldown, fireOncePerTrip = oncePerTrip)

    private val fast = TimelineEntry("Speed", "车速", ">", "50", "Speed > 50")
    private fun command(text: String) = AutomationAction(command = text, label = text, type = "param")

    private fun data(speed: Int): DiParsData {
        val ctor = DiParsData::class.java.constructors.maxByOrNull { it.parameterCount }!!
        return (ctor.newInstance(*arrayOfNulls<Any>(ctor.parameterCount)) as DiParsData).copy(speed = speed, gear = 4)
    }

    /** One tracking tick (TrackingLambda's onTick call); waits for the evaluation it starts. */
    private fun tick(speed: Int, session: Long) = runBlocking {
        val job = engine.scope.coroutineContext[Job]!!
        val before = job.children.toSet()
        engine.onTick(data(speed), session)
        // Only the evaluation onTick started: a confirmation's expiry timer must not be waited for.
        job.children.filter { it !in before }.toList().forEach { it.join() }
    }

    @Test
    fun tickRunsTheRuleOnceWhenItsConditionTurnsTrue() {
        val id = io { dao.insert(rule("AC on", listOf(fast), listOf(command("打开空调")))) }
        tick(speed = 30, session = 1)
        tick(speed = 60, session = 1)
        tick(speed = 70, session = 1)
        assertEquals(listOf("打开空调"), engine.dispatcher.sent)
        val logs = io { engine.ruleLogDao.getRecent(100).first() }
        assertEquals(listOf("AC on"), logs.map { it.ruleName })
        assertTrue(logs[0].success)
        val stored = io { dao.getById(id)!! }
        assertEquals(1, stored.triggerCount)
        assertEquals(logs[0].firedAt, stored.lastTriggered)
    }

    @Test
    fun cooldownAndOncePerTripHoldBackRepeats() {
        io {
            dao.insert(rule("cooled", listOf(fast), listOf(command("cooled")), cooldown = 3600))
            dao.insert(rule("trip", listOf(fast), listOf(command("trip")), oncePerTrip = true))
        }
        for ((speed, session) in listOf(60 to 1L, 10 to 1L, 60 to 1L, 10 to 2L, 60 to 2L)) tick(speed, session)
        val counts = io { dao.getAllList() }.associate { it.name to it.triggerCount }
        assertEquals(mapOf("cooled" to 1, "trip" to 2), counts)
        assertEquals(1, engine.dispatcher.sent.count { it == "cooled" })
        assertEquals(2, engine.dispatcher.sent.count { it == "trip" })
    }

    @Test
    fun steeringKeyIsBoundAndItsRulePostsItsNotification() {
        val key = TimelineEntry("", "", "==", "88", "Key 88", sType = "steering_key")
        val notify = AutomationAction(label = "Note", type = "notification", params = """{"title":"Hello","text":"from key"}""")
        io { dao.insert(rule("key", listOf(key), listOf(notify))) }
        // Key 87 fires only at speed: its condition reads the last tick, though no rule runs on ticks.
        io { dao.insert(rule("fast key", listOf(key.copy(value = "87"), fast), listOf(command("fast key")))) }
        io { engine.boundKeyCodes.first { it != null && 87 in it && 88 in it } }
        tick(speed = 30, session = 1)
        assertEquals(0, io { engine.trigger("steering_key", "87") })
        tick(speed = 60, session = 1)
        assertEquals(1, io { engine.trigger("steering_key", "87") })
        assertEquals(1, io { engine.trigger("steering_key", "88") })
        val nm = app.getSystemService(NotificationManager::class.java)
        val titles = shadowOf(nm).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(listOf("Hello"), titles)
    }

    private fun <T : Any> until(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        error("waited in vain for $what")
    }

    @Test
    fun clusterProjectionRuleProjectsTheAppOnTheClusterAndEndsIt() {
        StandIns.startAll()
        CarValues.reset()
        assertTrue(io { HelperBootstrap(app, AdbClientHolder(app)).ensureConnected() })
        val display = ShadowDisplayManager.addDisplay("w800dp-h400dp")
        shadowOf(app.getSystemService(DisplayManager::class.java)!!.getDisplay(display)).setName("XDJAScreenProjection_1")
        app.getSharedPreferences(ClusterPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("target_package", "com.example.nav").putBoolean("direct_projection_enabled", true).commit()
        fun cluster(on: String) = AutomationAction("cluster_projection", "Cluster", "cluster_projection", on)
        val slow = TimelineEntry("Speed", "车速", "<", "20", "Speed < 20")
        io { dao.insert(rule("show", listOf(fast), listOf(cluster("1")))); dao.insert(rule("hide", listOf(slow), listOf(cluster("0")))) }
        fun logged(line: String) = until(line) { ShadowLog.getLogsForTag("ClusterProjection").firstOrNull { it.msg == line } }
        tick(speed = 60, session = 1)
        logged("direct: launch result=OK")
        assertEquals(DisplayMode.FULLSCREEN, ClusterProjectionHelper.currentMode)
        tick(speed = 10, session = 1)
        logged("projection off (automation)")
        assertEquals(DisplayMode.OFF, ClusterProjectionHelper.currentMode)
        assertEquals(listOf(true, true), io { engine.ruleLogDao.getRecent(100).first() }.map { it.success })
    }

    @Test
    fun confirmTapRunsTheRuleCancelTapAndExpiryAreLogged() {
        io {
            dao.insert(rule("ask", listOf(fast), listOf(command("ask"))).copy(confirmBeforeExecute = true))
            dao.insert(rule("deny", listOf(fast), listOf(command("deny"))).copy(confirmBeforeExecute = true))
        }
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        engine.onTick(data(60), 1)
        val posted = until("two confirmations") { nm.allNotifications.takeIf { it.size == 2 } }
            .associateBy { it.extras.getString(Notification.EXTRA_TITLE) }
        assertTrue(engine.dispatcher.sent.isEmpty())
        // The user taps confirm on one and cancel on the other; a second tap on the same one does nothing.
        posted.getValue("ask").actions[0].actionIntent.send()
        posted.getValue("deny").actions[1].actionIntent.send()
        posted.getValue("ask").actions[0].actionIntent.send()
        val logs = until("two runs logged") { io { engine.ruleLogDao.getRecent(100).first() }.takeIf { it.size == 2 } }.associateBy { it.ruleName }
        assertEquals(listOf("ask"), engine.dispatcher.sent)
        assertTrue(logs.getValue("ask").success)
        assertFalse(logs.getValue("deny").success)
        assertTrue(logs.getValue("deny").actionsJson.contains("cancelled"))
        assertEquals(mapOf("ask" to 1, "deny" to 0), io { dao.getAllList() }.associate { it.name to it.triggerCount })
        assertTrue(nm.allNotifications.isEmpty() && engine.pending.isEmpty())

        // An unanswered confirmation expires: logged as a timeout, its notification withdrawn.
        engine.confirmTimeoutMs = 300
        io { dao.insert(rule("late", listOf(fast), listOf(command("late"))).copy(confirmBeforeExecute = true)) }
        engine.onTick(data(60), 1)
        val late = until("timeout logged") { io { engine.ruleLogDao.getRecent(100).first() }.firstOrNull { it.ruleName == "late" } }
        assertFalse(late.success)
        assertTrue(late.actionsJson.contains("timeout"))
        assertTrue(nm.allNotifications.isEmpty() && engine.pending.isEmpty())
        assertEquals(listOf("ask"), engine.dispatcher.sent)
    }

    @Test
    fun networkEdgeFiresTheNetworkRuleOnTheNextTick() {
        val net = TimelineEntry("", "", "==", "", "Network", sType = "network_available")
        io { dao.insert(rule("online", listOf(net), listOf(command("online")))) }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val callback = shadowOf(cm).networkCallbacks.single { it is SwipeConfig }
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(7), caps)
        val end = System.currentTimeMillis() + 10_000
        while (engine.networkMonitor.lastEdgeTime == 0L && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(engine.networkMonitor.lastEdgeTime > 0)
        tick(speed = 0, session = 1)
        assertEquals(listOf("online"), engine.dispatcher.sent)
    }

    @Test
    fun forbiddenCommandIsNotSentAndTheRunIsLoggedAsFailed() {
        io { dao.insert(rule("stop", listOf(fast), listOf(command("熄火")))) }
        tick(speed = 60, session = 1)
        assertTrue(engine.dispatcher.sent.isEmpty())
        val log = io { engine.ruleLogDao.getRecent(100).first() }.single()
        assertFalse(log.success)
        assertTrue(log.actionsJson, log.actionsJson.contains("Запрещённая команда"))
    }

    @Test
    fun driveModeRulesAreMigratedOnce() {
        // The start-up migration has run on the empty database; it runs again once its flag is cleared.
        io {
            while (!app.settingsRepository.isDriveModeMigrated()) Thread.sleep(20)
            app.settingsRepository.setFlag("drivemode_rule_migration_v2", "false")
        }
        val mode = TimelineEntry("DriveMode", "驾驶模式", "==", "0", "DriveMode == 0")
        io { dao.insert(rule("eco", listOf(mode, fast), listOf(command("x")))) }
        assertEquals(1, io { app.driveModeRuleMigration.migrate() })
        assertEquals(listOf("3", "50"), TimelineEntry.listFromJson(io { dao.getAllList() }.single().triggers).map { it.value })
        assertEquals(0, io { app.driveModeRuleMigration.migrate() })
    }
}
