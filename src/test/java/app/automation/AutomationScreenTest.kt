package app.automation

import android.content.ClipboardManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.`DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl` as Singleton
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.cancelEndlessFrames
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules screen on the Automation route of MainActivity's navigation rail, over rules in the app's database. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class AutomationScreenTest {
    init {
        cancelEndlessFrames()
    }

    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val db: AppDatabase = Singleton.appDatabaseProvider(app.generatedComponent() as Singleton).get()
    private val rules get() = db.ruleDao()
    private val now = System.currentTimeMillis()
    private var controller: ActivityController<MainActivity>? = null

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private val speed = TimelineEntry("Speed", "车速", ">", "50", "Speed > 50")
    private val soc = TimelineEntry("Soc", "电量", "<", "20", "Soc < 20")
    private val button = TimelineEntry("button", "", "==", "2", "Button 2", sType = "button_press")
    private val morning = RuleEntity(name = "Morning", triggers = TimelineEntry.listToJson(listOf(speed, soc)),
        actions = AutomationAction.listToJson(listOf(AutomationAction("打开空调", "AC", "param"))), triggerCount = 3, lastTriggered = now - 60_000)
    private val night = RuleEntity(name = "Night", enabled = false, triggerLogic = "OR", triggers = TimelineEntry.listToJson(listOf(button)),
        actions = AutomationAction.listToJson(listOf(AutomationAction("hotspot", "Hotspot", "hotspot", "1"))), cooldownSeconds = 30)

    @Before
    fun setUp() {
        io { app.settingsRepository.markSetupComplete() }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(): Screen {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = Screen(controller!!.get())
        screen.idle(1000)
        screen.waitFor("Dashboard")
        screen.click("Automation")
        screen.waitFor("New rule")
        return screen
    }

    private fun byName() = io { rules.getAllList() }.associateBy { it.name }

    /** One start of the app (several starts in one JVM stop reaching the first screen): the jobs in turn. */
    @Test
    fun rulesScreenListJournalShareCodeRowActionsAndEditor() {
        io {
            rules.insert(night)
            rules.insert(morning)
            db.ruleLogDao().insert(RuleLogEntity(ruleId = 2, ruleName = "Morning", firedAt = now - 60_000, trigger = "Speed > 50", actionsJson = "[]", success = true))
            db.ruleLogDao().insert(RuleLogEntity(ruleId = 1, ruleName = "Night", firedAt = now - 30_000, trigger = "Button 2", actionsJson = "[]", success = false))
        }
        val s = open()
        listFiltersSummaryAndStats(s)
        journal(s)
        shareCodeExportAndImport(s)
        toggleDuplicateAndDelete(s)
        editorNamesEachMistakeThenCreatesAndEditsAtMostFiftyRules(s)
    }

    /** J1: the counts line (rules · recent runs), each rule's summary and run statistics; the filters. */
    private fun listFiltersSummaryAndStats(s: Screen) {
        val t = s.waitFor { t -> "Speed > 50 AND Soc < 20 → 打开空调" in t && "2 · 2" in t }
        assertTrue(t.toString(), "Button 2 → hotspot" in t && "ran 0 times · cooldown 30 s" in t)
        assertTrue(t.toString(), t.any { it.startsWith("ran 3 times · last ") && it.endsWith(" · cooldown 60 s") })
        s.click("Enabled")
        s.waitFor("Night", present = false)
        s.click("Disabled")
        s.waitFor("Morning", present = false)
        assertTrue("Night" in s.texts())
        s.click("All")
        s.waitFor("Morning")
    }

    /** J4: the journal lists the runs, newest first, failed ones marked. */
    private fun journal(s: Screen) {
        s.click("Journal")
        val t = s.waitFor("Rule journal").filter { it.endsWith(" · ✓") || it.endsWith(" · ✗") }
        assertEquals(2, t.size)
        assertTrue(t.toString(), t[0].endsWith(" · Night · Button 2 · ✗") && t[1].endsWith(" · Morning · Speed > 50 · ✓"))
        s.click("Close")
        s.waitFor("Rule journal", present = false)
    }

    /** J5: export shows and copies the code; import replaces all rules; a bad code gives the failure status. */
    private fun shareCodeExportAndImport(s: Screen) {
        s.click("Export")
        val code = s.waitFor("Copy").first { it.length > 40 && it.matches(Regex("[A-Za-z0-9+/=]+")) }
        s.click("Copy")
        assertEquals(code, controller!!.get().getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Share code copied", ShadowToast.getTextOfLatestToast())
        s.click("Close")
        s.waitFor("Copy", present = false)

        io { rules.delete(byName().getValue("Night")); rules.insert(night.copy(name = "Extra")) }
        s.waitFor("Extra")
        s.click("Import")
        s.waitFor("Cancel")
        s.type(0, code)
        // The dialog's Import button follows its Cancel button.
        s.clickAfter("Cancel")
        s.waitFor("Rules imported")
        val imported = byName()
        assertEquals(setOf("Morning", "Night"), imported.keys)
        assertEquals(listOf(true, false), listOf(imported.getValue("Morning").enabled, imported.getValue("Night").enabled))
        assertEquals(night.triggers, imported.getValue("Night").triggers)
        s.click("Close")
        s.waitFor("Rules imported", present = false)

        s.click("Import")
        s.waitFor("Cancel")
        s.type(0, "not a code")
        s.clickAfter("Cancel")
        s.waitFor("Invalid share code")
        assertEquals(imported.values.map { it.id }.toSet(), byName().values.map { it.id }.toSet())
        s.click("Close")
        s.waitFor("Invalid share code", present = false)
        s.waitFor("Extra", present = false)
    }

    /** J3: the switch beside a rule's name, then its menu (the button after the switch): duplicate, delete after confirmation. */
    private fun toggleDuplicateAndDelete(s: Screen) {
        s.clickAfter("Night")
        s.waitFor { byName().getValue("Night").enabled }
        s.clickAfter("Morning", 1)
        s.click("Duplicate")
        s.waitFor("Morning (copy)")
        val copy = byName().getValue("Morning (copy)")
        assertFalse(copy.enabled)
        assertEquals(0, copy.triggerCount)
        assertEquals(morning.triggers, copy.triggers)
        // Cancel keeps the rule; delete removes it.
        s.clickAfter("Morning", 1)
        s.click("Delete")
        s.waitFor("Cancel")
        s.click("Cancel")
        s.waitFor("Cancel", present = false)
        assertTrue("Morning" in byName().keys)
        s.clickAfter("Morning", 1)
        s.click("Delete")
        s.waitFor { t -> "Cancel" in t && "Edit" !in t }
        s.click("Delete")
        s.waitFor { t -> "Morning" !in t && "Morning (copy)" in t }
        assertEquals(setOf("Night", "Morning (copy)"), byName().keys)
    }

    /** J2: the editor names each mistake, creates a rule, edits it; no new rule past 50. */
    private fun editorNamesEachMistakeThenCreatesAndEditsAtMostFiftyRules(s: Screen) {
        s.click("New rule")
        s.waitFor("When")
        s.type(0, "Cool down")
        s.click("Add condition")
        s.click("Driving · Speed")
        s.waitFor("1. Speed (km/h)")
        s.type(1, "80")
        s.click("Add condition")
        s.click("Network available")
        s.click("Any (OR)")
        s.click("Add action")
        s.click("Open URL")
        s.waitFor("1. Open URL")
        s.click("Save")
        s.waitFor("Action 1: URL is empty")
        s.type(2, "example.org")
        s.click("Save")
        s.waitFor("Action 1: URL needs a scheme such as https://")
        s.type(2, "https://example.org")
        s.click("Minimize after opening")
        s.click("Add action")
        s.click("Notification")
        s.waitFor("2. Notification")
        s.click("Save")
        s.waitFor("Action 2: notification title is empty")
        s.type(3, "Hi")
        s.type(4, "cool")
        s.type(5, "90")
        s.clickAfter("Only when parked")
        s.clickAfter("Play a sound")
        s.click("Save")
        s.waitFor("When", present = false)
        s.waitFor("Cool down")
        val created = byName().getValue("Cool down")
        assertEquals("OR", created.triggerLogic)
        assertEquals(listOf("Speed" to "80", "NetworkAvailable" to "true"), TimelineEntry.listFromJson(created.triggers).map { it.key to it.value })
        assertEquals(listOf("url" to """{"url":"https:\/\/example.org","minimize":true}""", "notification" to """{"title":"Hi","text":"cool"}"""),
            AutomationAction.listFromJson(created.actions).map { it.type to it.params })
        assertEquals(listOf(90, true, true, false, false),
            listOf(created.cooldownSeconds, created.requirePark, created.playSound, created.confirmBeforeExecute, created.fireOncePerTrip))

        // Switched off and run 4 times, then edited through the card's menu: the same row is updated, still off, its runs kept.
        s.clickAfter("Cool down")
        s.waitFor { !byName().getValue("Cool down").enabled }
        io { rules.update(byName().getValue("Cool down").copy(triggerCount = 4, lastTriggered = now)) }
        s.clickAfter("Cool down", 1)
        s.click("Edit")
        s.waitFor("When")
        s.type(0, "Cool down 2")
        s.click("All (AND)")
        s.clickAfter("Once per trip")
        s.clickAfter("Confirm before running")
        s.click("Save")
        s.waitFor("When", present = false)
        s.waitFor("Cool down 2")
        val edited = byName().getValue("Cool down 2")
        assertFalse("Cool down" in byName().keys)
        assertEquals(listOf<Any>(created.id, "AND", true, true, 90), listOf(edited.id, edited.triggerLogic, edited.fireOncePerTrip, edited.confirmBeforeExecute, edited.cooldownSeconds))
        assertEquals(listOf<Any?>(false, 4, now, created.createdAt), listOf(edited.enabled, edited.triggerCount, edited.lastTriggered, edited.createdAt))

        // With 50 rules no new one opens.
        io { repeat(50 - byName().size) { rules.insert(morning.copy(name = "R$it")) } }
        s.waitFor { t -> t.any { it.startsWith("50 · ") } }
        s.click("New rule")
        s.idle(500)
        assertFalse("When" in s.texts())
    }
}
