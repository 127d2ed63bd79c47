package app.automation

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.automation.ui.AutomationViewModel
import app.automation.ui.EditingRule
import app.automation.ui.RuleEditorAction
import app.device.register.HelperClient2
import app.split.SplitPreferences
import app.split.SplitSessionManager
import app.trip.summary.DiParsData
import com.fenvevia.norririx.AppModule
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.RuleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Automation rules: the engine and the rules screen's view model, built as the app's singleton
 * component builds them (ConnectParams AUTOMATION_ENGINE, view model key 0, AppModule split session).
 */
@RunWith(RobolectricTestRunner::class)
class AutomationRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.databaseBuilder(context, AppDatabase::class.java, "norririx.db").build()
    private val channel = VoiceCommandChannel()
    private val engines = mutableListOf<AutomationEngine>()

    init {
        // No probe may reach the DNS servers named in the code: point them at an unused local port.
        System.setProperty("norririx.dnsProbeServers", "127.0.0.1:1")
    }

    @After
    fun tearDown() {
        engines.forEach { it.scope.cancel() }
        db.close()
        System.clearProperty("norririx.dnsProbeServers")
    }

    private fun engine(): AutomationEngine {
        val helper = HelperClient2()
        val prefs = SplitPreferences(context)
        lateinit var split: SplitSessionManager
        val overlay = AppModule.splitOverlayController(context, { split }, helper, prefs)
        split = AppModule.splitSessionManager(context, helper, prefs, overlay)
        return AutomationEngine(context, db.ruleDao(), db.ruleLogDao(), NetworkAvailMonitor(context), helper, split, channel).also { engines += it }
    }

    private fun data(speed: Int): DiParsData {
        val ctor = DiParsData::class.java.constructors.maxByOrNull { it.parameterCount }!!
        return (ctor.newInstance(*arrayOfNulls<Any>(ctor.parameterCount)) as DiParsData).copy(speed = speed, gear = 4)
    }

    /** One tracking tick; waits for the evaluation it starts. */
    private fun AutomationEngine.tick(speed: Int, session: Long) = runBlocking {
        val job = scope.coroutineContext[Job]!!
        val before = job.children.toSet()
        onTick(data(speed), session)
        job.children.filter { it !in before }.forEach { it.join() }
    }

    private fun rule(name: String, triggers: List<TimelineEntry>, actions: List<AutomationAction>, cooldown: Int = 0, oncePerTrip: Boolean = false) =
        RuleEntity(name = name, triggers = TimelineEntry.listToJson(triggers), actions = AutomationAction.listToJson(actions),
            cooldownSeconds = cooldown, fireOncePerTrip = oncePerTrip)

    private val fast = TimelineEntry("Speed", "车速", ">", "50", "Speed > 50")
    private fun command(text: String) = AutomationAction(command = text, label = text, type = "param")
    private fun <T> io(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    /** Runs the main looper (viewModelScope) until [done] holds. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun ruleFiresOnceWhenItsConditionTurnsTrue() {
        val id = io { db.ruleDao().insert(rule("AC on", listOf(fast), listOf(command("打开空调")))) }
        val engine = engine()
        engine.tick(speed = 30, session = 1)
        engine.tick(speed = 60, session = 1)
        engine.tick(speed = 70, session = 1)
        assertEquals(listOf("打开空调"), channel.sent)
        val logs = io { db.ruleLogDao().getRecent(100).first() }
        assertEquals(1, logs.size)
        assertEquals("AC on", logs[0].ruleName)
        assertTrue(logs[0].success)
        val stored = io { db.ruleDao().getById(id)!! }
        assertEquals(1, stored.triggerCount)
        assertEquals(logs[0].firedAt, stored.lastTriggered)
    }

    @Test
    fun cooldownAndOncePerTripHoldBackRepeats() {
        io {
            db.ruleDao().insert(rule("cooled", listOf(fast), listOf(command("cooled")), cooldown = 3600))
            db.ruleDao().insert(rule("trip", listOf(fast), listOf(command("trip")), oncePerTrip = true))
        }
        val engine = engine()
        for ((speed, session) in listOf(60 to 1L, 10 to 1L, 60 to 1L, 10 to 2L, 60 to 2L)) engine.tick(speed, session)
        val counts = io { db.ruleDao().getAllList() }.associate { it.name to it.triggerCount }
        assertEquals(mapOf("cooled" to 1, "trip" to 2), counts)
        assertEquals(1, channel.sent.count { it == "cooled" })
        assertEquals(2, channel.sent.count { it == "trip" })
    }

    @Test
    fun steeringKeyTriggerPostsItsNotification() {
        val key = TimelineEntry("", "", "==", "88", "Key 88", sType = "steering_key")
        val notify = AutomationAction(label = "Note", type = "notification", params = """{"title":"Hello","text":"from key"}""")
        io { db.ruleDao().insert(rule("key", listOf(key), listOf(notify))) }
        val engine = engine()
        io { engine.steeringKeys.first { it != null && 88 in it } }
        assertEquals(0, io { engine.trigger("steering_key", "87") })
        assertEquals(1, io { engine.trigger("steering_key", "88") })
        val nm = context.getSystemService(NotificationManager::class.java)
        val titles = shadowOf(nm).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(listOf("Hello"), titles)
        assertEquals(1, io { db.ruleLogDao().getRecent(100).first() }.size)
    }

    @Test
    fun shareCodeExportThenImportRestoresTheRules() {
        io {
            db.ruleDao().insert(rule("one", listOf(fast), listOf(command("a"))).copy(enabled = false, playSound = true))
            db.ruleDao().insert(rule("two", listOf(fast), listOf(command("b")), cooldown = 90, oncePerTrip = true))
        }
        val vm = AutomationViewModel(context, db.ruleDao(), db.ruleLogDao(), channel)
        runBlocking { vm.exportShareCode() }
        val code = vm._state.value.shareCode!!
        io {
            db.ruleDao().getAllList().forEach { db.ruleDao().delete(it) }
            db.ruleDao().insert(rule("other", listOf(fast), listOf(command("c"))))
        }
        vm.importShareCode(code)
        awaitMain { vm._state.value.shareCodeStatus != null }
        assertEquals("Rules imported", vm._state.value.shareCodeStatus)
        val rules = io { db.ruleDao().getAllList() }.sortedBy { it.name }
        assertEquals(listOf("one", "two"), rules.map { it.name })
        assertEquals(listOf(false, true), rules.map { it.enabled })
        assertEquals(listOf(true, false), rules.map { it.playSound })
        assertEquals(listOf(0, 90), rules.map { it.cooldownSeconds })
        assertEquals(listOf(false, true), rules.map { it.fireOncePerTrip })
        assertEquals(AutomationAction.listToJson(listOf(command("b"))), rules[1].actions)
    }

    @Test
    fun editorSaveRejectsAnInvalidRuleThenSavesTheFixedOne() {
        val vm = AutomationViewModel(context, db.ruleDao(), db.ruleLogDao(), channel)
        RuleEditorAction(vm, 3).invoke()
        val badUrl = AutomationAction(label = "Site", type = "url", params = """{"url":"example.com"}""")
        val draft = EditingRule(name = "Open site", triggers = listOf(fast), actions = listOf(command("x"), badUrl))
        vm._state.value = vm._state.value.copy(editing = draft)
        RuleEditorAction(vm, 4).invoke()
        assertEquals("Action 2: URL needs a scheme such as https://", vm._state.value.editorError)
        assertTrue(vm._state.value.showEditor)
        val goodUrl = badUrl.copy(params = """{"url":"https://example.com"}""")
        vm._state.value = vm._state.value.copy(editing = draft.copy(actions = listOf(command("x"), goodUrl)))
        RuleEditorAction(vm, 4).invoke()
        assertNull(vm._state.value.editorError)
        assertFalse(vm._state.value.showEditor)
        awaitMain { io { db.ruleDao().getAllList() }.isNotEmpty() }
        val saved = io { db.ruleDao().getAllList() }.single()
        assertEquals("Open site", saved.name)
        assertEquals(2, AutomationAction.listFromJson(saved.actions).size)
    }

    @Test
    fun badShareCodeFailsAndKeepsTheRules() {
        io { db.ruleDao().insert(rule("kept", listOf(fast), listOf(command("a")))) }
        val vm = AutomationViewModel(context, db.ruleDao(), db.ruleLogDao(), channel)
        vm.importShareCode("not a share code")
        awaitMain { vm._state.value.shareCodeStatus != null }
        assertEquals("Invalid share code", vm._state.value.shareCodeStatus)
        assertEquals(listOf("kept"), io { db.ruleDao().getAllList() }.map { it.name })
    }

    @Test
    fun forbiddenCommandIsNotSentAndTheRunIsLoggedAsFailed() {
        io { db.ruleDao().insert(rule("stop", listOf(fast), listOf(command("熄火")))) }
        val engine = engine()
        engine.tick(speed = 60, session = 1)
        assertTrue(channel.sent.isEmpty())
        val log = io { db.ruleLogDao().getRecent(100).first() }.single()
        assertFalse(log.success)
        assertTrue(log.actionsJson, log.actionsJson.contains("Запрещённая команда"))
    }
}
