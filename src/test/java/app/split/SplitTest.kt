package app.split

import adb.device.AdbClientHolder
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import androidx.test.core.app.ApplicationProvider
import app.automation.AutomationEngine
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.cluster.DeferredActionTask
import app.device.register.HelperBootstrap
import app.device.register.HelperConnection
import stubs.StandIns
import app.widget.ConstantsHolder
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.installApps
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.awaitValue
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.split.SplitStageActivity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import javax.inject.Provider
import stubs.system.StubDir
import stubs.system.TaskManagerStandIn
import java.io.File

/** Split screen from the app's start: helper over the adbd stand-in, windows in the stand-in task service, pill on overlay windows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class SplitTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val hilt = EntryPointAccessors.fromApplication(app, ConstantsHolder::class.java)
    private val session get() = hilt.splitSessionManager()
    private val controller get() = hilt.splitOverlayController()
    private val journal get() = app.getSharedPreferences("energydata_state", 0).getString("journal", "").orEmpty()

    @Before
    fun setUp() {
        StandIns.startAll()
        HelperConnection.binder = null
        assertTrue(runBlocking { HelperBootstrap(app, AdbClientHolder(app)).ensureConnected() })
        TaskManagerStandIn.clear()
        // The helper's package dump calls the game unresizeable.
        File(StubDir.get(), "unresizeable").writeText("com.example.game\n")
        runBlocking { app.settingsRepository.markSetupComplete() }
        SplitPreferences(app).setFocused(true)
        installApps("com.example.maps" to "Maps", "com.example.music" to "Music", "com.example.radio" to "Radio", "com.example.game" to "Game")
    }

    /** The session's loops outlive the app otherwise. */
    @After
    fun tearDown() {
        session.scope.cancel()
        controller.hidePill()
        if (::main.isInitialized) main.destroy()
    }

    private fun task(pkg: String) = TaskManagerStandIn.tasks().firstOrNull { it.pkg == pkg }

    private lateinit var main: org.robolectric.android.controller.ActivityController<MainActivity>

    /** The app opened and left, the widget's split tap (SplitLauncher's DeferredActionTask 12), picks Maps (wide), Music (narrow). */
    private fun startSplit(): Screen {
        if (!::main.isInitialized) main = Robolectric.buildActivity(MainActivity::class.java).setup().also { it.pause().stop() }
        val screen = Screen(main.get())
        screen.idle()
        while (shadowOf(app).nextStartedActivity != null) Unit
        DeferredActionTask(hilt, 12).invoke()
        screen.waitFor { "Choose the wide app" in it && "Maps" in it }
        screen.click("Maps")
        screen.waitFor("Choose the narrow app")
        screen.click("Music")
        awaitBackdropAndSplit()
        return screen
    }

    /** Android starts the backdrop the controller asked for. */
    private fun awaitBackdropAndSplit(): Active {
        val backdrop = awaitValue("the backdrop start") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SplitStageActivity::class.java.name } }
        Robolectric.buildActivity(SplitStageActivity::class.java, backdrop).setup()
        return awaitValue("an Active split") { session.state.value as? Active }
    }

    /** The engine as the tracking service gets it. */
    private val engine: AutomationEngine by lazy {
        val component = app.generatedComponent()
        val provider = component.javaClass.getMethod("automationEngineProvider", component.javaClass).invoke(null, component)
        (provider as Provider<*>).get() as AutomationEngine
    }

    /** An automation rule's split_screen action (steering key 88): Maps wide, Music narrow on the right. */
    private fun startByKeyRule(): Active {
        val key = TimelineEntry("", "", "==", "88", "Key 88", sType = "steering_key")
        val split = AutomationAction(label = "Split", type = "split_screen", params = """{"narrow":"com.example.music","wide":"com.example.maps","side":"right"}""")
        runBlocking(Dispatchers.IO) {
            if (engine.ruleDao.getAllList().isEmpty()) engine.ruleDao.insert(RuleEntity(name = "split", triggers = TimelineEntry.listToJson(listOf(key)), actions = AutomationAction.listToJson(listOf(split)), cooldownSeconds = 0))
        }
        while (shadowOf(app).nextStartedActivity != null) Unit
        Thread { runBlocking { engine.trigger("steering_key", "88") } }.start()
        return awaitBackdropAndSplit()
    }

    /** A pill tap opens its menu; [item] is what the menu entry hands the pill (showSplitMenu). */
    private fun menu(item: SwapAction) {
        val pill = controller.pillController!!
        pill.onTap()
        assertTrue(pill.menuOpen.value)
        pill.onAction(item)
    }

    /** The jobs in one app run (later app starts in one JVM do not reach their screens), each from where the last left it. */
    @Test
    fun splitJobsFromTheAppStart() {
        job1and2PickWideThenNarrowStartsSplitWithPill()
        job3and4PillMenuSwapsReplacesAndExits()
        job4WatchdogPicksClosedPaneAndEndsOnFullscreenAndNativeSplit()
        job5MediaKeyReroutedToPaneAppWhileMediaCentreInFront()
        job6DiagnosticsShowSplitStateAndJournal()
        job1NativeEngineStartsSplit37()
        job7DefaultPairAndSwitchInSettings()
    }

    /** Job 1 on a firmware with the 3/7 split: the split37 engine places the pair in the firmware's areas, watched until the firmware leaves split. */
    private fun job1NativeEngineStartsSplit37() {
        // The app's split from job 6 ends first, so its watch leaves the panes to the engine.
        runBlocking { session.closeSession() }
        awaitValue("the app's split ended") { session.state.value as? DefaultSplit }
        System.setProperty("norririx.split37", "true")
        TaskManagerStandIn.install()
        val pair = SplitPair("com.example.music", "com.example.maps", SidePosition.RIGHT)
        val engine = Split37Engine(session.taskClient, session.scope)
        awaitValue("the engine on") { engine.enabled.value.takeIf { it } }
        val native = SplitSessionManager(session.taskClient, session.eventSink, session.backdropController, session.scope, null, session.logger, engine)
        assertEquals(LaunchResult2.OK, runBlocking { native.runRequest(pair) })
        val active = native.state.value as Active
        assertEquals(listOf(1, 2), listOf(active.narrowTaskId, active.wideTaskId).map { id -> TaskManagerStandIn.tasks().first { it.id == id }.area })
        // The narrow area moved to the pair's side.
        assertEquals(android.graphics.Rect(1344, 0, 1920, 1080), task("com.example.music")!!.bounds)
        assertTrue(journal, "-> split37 OK narrow=${active.narrowTaskId} wide=${active.wideTaskId}" in journal)
        // A second request while the split runs replaces it in place.
        assertEquals(LaunchResult2.OK, runBlocking { native.runRequest(SplitPair("com.example.radio", "com.example.maps", SidePosition.RIGHT)) })
        assertTrue(journal, "split37 replace" in journal)
        // The firmware leaves split: two watch ticks end the session.
        TaskManagerStandIn.clear()
        awaitValue("the split37 end") { journal.takeIf { "end split37: firmware left split" in it && native.state.value is DefaultSplit } }
        System.clearProperty("norririx.split37")
        TaskManagerStandIn.install()
    }

    /** Jobs 1, 2: picked wide then narrow, both open freeform over the backdrop; the pill expands, collapses, hides. */
    private fun job1and2PickWideThenNarrowStartsSplitWithPill() {
        val screen = startSplit()
        // Job 7: launcher apps by label, less this app and the unresizeable game.
        assertEquals(listOf("com.example.maps", "com.example.music", "com.example.radio"), controller.apps.map { it.packageName })
        val maps = task("com.example.maps")!!
        val music = task("com.example.music")!!
        assertEquals(listOf(5, 5), listOf(maps.mode, music.mode))
        assertTrue(maps.bounds.right <= music.bounds.left && maps.bounds.width() > music.bounds.width())
        assertTrue(SplitStageActivity.instance != null)
        assertEquals(SplitPair("com.example.music", "com.example.maps", SidePosition.RIGHT), SplitPreferences(app).getBounds())
        // Picker closed; a tap expands the menu, collapsed after 4 s idle (the looper's idle runs the 250 ms checks).
        awaitValue("the pill") { controller.pillController }
        screen.waitFor("Choose the", present = false)
        val pill = controller.pillController!!
        // At twice the density the 120 dp pill still sits centred on the divider.
        val dense = PillWindow(app.createConfigurationContext(android.content.res.Configuration(app.resources.configuration).apply { densityDpi = 320 }))
        dense.showPill(1280)
        val global = Class.forName("android.view.WindowManagerGlobal").let { it.getDeclaredField("mViews").apply { isAccessible = true }.get(it.getMethod("getInstance").invoke(null)) as List<*> }
        assertEquals(1280 - 120, ((global.last() as android.view.View).layoutParams as android.view.WindowManager.LayoutParams).x)
        dense.hide()
        pill.onTap()
        assertTrue(pill.menuOpen.value)
        screen.idle()
        assertFalse(pill.menuOpen.value)
        assertTrue(controller.idleTimer.clock() >= controller.idleTimer.lastTime)
        // Hidden while the app is in front.
        main.start().resume()
        assertNull(controller.pillController)
        main.pause()
        assertTrue(controller.pillController != null)
    }

    /** Jobs 3, 4: the menu swaps, replaces the right app through the picker, exits. */
    private fun job3and4PillMenuSwapsReplacesAndExits() {
        val screen = startSplit()
        menu(SwapAction.SWAP)
        awaitValue("swapped") { (session.state.value as? Active)?.takeIf { it.pair.narrowPkg == "com.example.maps" } }
        assertTrue(task("com.example.maps")!!.bounds.left > task("com.example.music")!!.bounds.left)

        menu(SwapAction.PICK_RIGHT)
        val picker = screen.waitFor { "Choose the right app" in it && "Radio" in it }
        assertFalse("Maps" in picker || "Music" in picker)
        screen.click("Radio")
        awaitValue("Radio on the right") { (session.state.value as? Active)?.takeIf { "com.example.radio" in listOf(it.pair.narrowPkg, it.pair.widePkg) } }
        assertTrue(journal, "changeApp NARROW com.example.maps -> com.example.radio" in journal)
        assertEquals(5, task("com.example.radio")!!.mode)

        menu(SwapAction.EXIT)
        awaitValue("the exit") { journal.takeIf { "end EXIT narrow=com.example.radio wide=com.example.music" in it && session.state.value is DefaultSplit && controller.pillController == null } }
        awaitValue("both windows full screen") { if (listOf(task("com.example.music")!!.mode, task("com.example.radio")!!.mode) == listOf(1, 1)) true else null }
        awaitValue("the backdrop finished") { if (SplitStageActivity.instance?.isFinishing != false) true else null }
        // The picker's pill goes when system dialogs close (ActionReceiver 6).
        DeferredActionTask(hilt, 12).invoke()
        awaitValue("the picker's pill") { controller.pillController }
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        awaitValue("the pill hidden") { if (controller.pillController == null) true else null }
    }

    /** Job 4: the watchdog opens the picker for a closed pane, ends on full screen, on native split mode and under a covering app. */
    private fun job4WatchdogPicksClosedPaneAndEndsOnFullscreenAndNativeSplit() {
        startByKeyRule()
        awaitValue("the pill") { controller.pillController }
        // The narrow app stopped (stand-in `am` log).
        File(StubDir.get(), "am.log").appendText("force-stop com.example.music\n")
        awaitValue("the right pane's picker") { controller.pillController?.takeIf { it.pickerShown.value && it.pickerTitle.value == R.string.split_picker_title_right } }
        assertTrue(journal, "pane_closed NARROW com.example.music task gone -> picker" in journal)
        task("com.example.maps")!!.mode = 1
        awaitValue("the full-screen end") { journal.takeIf { "end MAXIMIZED WIDE com.example.maps" in it && controller.pillController == null } }
        assertTrue(session.state.value is DefaultSplit)

        startByKeyRule()
        task("com.example.music")!!.mode = 3
        awaitValue("the native split end") { journal.takeIf { "end NATIVE_SPLIT modes narrow=3 wide=5" in it && session.state.value is DefaultSplit } }

        // A foreign full-screen app over both panes for two polls ends the split.
        startByKeyRule()
        TaskManagerStandIn.addTask("com.example.radio", 1, 0)
        awaitValue("the covered end") { journal.takeIf { "end COVERED top=com.example.radio" in it && session.state.value is DefaultSplit } }
    }

    /** Job 5: media centre in front: PLAY_PAUSE to the pane app's session, panes raised again; two reroutes at most, then it covers the split. */
    private fun job5MediaKeyReroutedToPaneAppWhileMediaCentreInFront() {
        val mc = MediaController(app, MediaSession(app, "music").sessionToken)
        shadowOf(mc).setPackageName("com.example.music")
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(mc)
        startByKeyRule()
        for (n in 1..3) {
            File(StubDir.get(), "am.log").appendText("start -n com.fenvevia.mediacenter/.MainActivity\n")
            if (n < 3) {
                awaitValue("reroute #$n") { ShadowLog.getLogsForTag("SplitSessionMgr").firstOrNull { "rerouting to com.example.music (reroute #$n)" in it.msg } }
                awaitValue("the panes raised over the media centre") { TaskManagerStandIn.tasks().map { it.pkg }.take(2).takeIf { it.toSet() == setOf("com.example.maps", "com.example.music") } }
            }
        }
        awaitValue("the covered end") { journal.takeIf { "end COVERED top=com.fenvevia.mediacenter" in it } }
        assertEquals("com.fenvevia.mediacenter", TaskManagerStandIn.tasks().first().pkg)
        assertTrue(ShadowLog.getLogsForTag("SplitSessionMgr").none { "reroute #3" in it.msg })
    }

    /** Job 6: the diagnostics dump (settings, Data) has the split's switch, pair, verdict, session, journal. */
    private fun job6DiagnosticsShowSplitStateAndJournal() {
        startByKeyRule()
        main.resume()
        val screen = Screen(main.get())
        screen.click("Settings")
        screen.click("Data")
        screen.click("Diagnostics dump")
        val done = screen.waitFor { t -> t.any { it.startsWith("Dump written to ") } }.first { it.startsWith("Dump written to ") }
        val dump = File(done.removePrefix("Dump written to ")).readText()
        val split = dump.substringAfter("--- split ---\n").substringBefore("\n---")
        for (line in listOf("feature_enabled: true", "freeform_verdict: known_good=", "last_pair: narrow=com.example.music wide=com.example.maps side=RIGHT",
            "session: active narrow=com.example.music#", "end COVERED top=com.fenvevia.mediacenter", "end EXIT narrow=com.example.radio wide=com.example.music", "end NATIVE_SPLIT")) assertTrue(split, line in split)
    }

    /** Job 7: the split card (settings, Display) sets the default pair side by side and turns the feature off. */
    private fun job7DefaultPairAndSwitchInSettings() {
        SplitPreferences(app).reset()
        val screen = Screen(main.get())
        screen.click("Display")
        screen.click("Choose the wide app")
        screen.waitFor("Radio")
        screen.click("Radio")
        screen.waitFor { "Wide app: Radio" in it && "Narrow app: Radio" !in it }
        assertNull(SplitPreferences(app).getBounds())
        screen.click("Choose the narrow app")
        screen.waitFor("Music")
        screen.click("Music")
        screen.waitFor { "Wide app: Radio" in it && "Narrow app: Music" in it }
        assertEquals(SplitPair("com.example.music", "com.example.radio", SidePosition.RIGHT), SplitPreferences(app).getBounds())
        screen.click("Split screen enabled")
        awaitValue("the feature off") { if (!SplitPreferences(app).isFocused()) true else null }
        main.pause()
        controller.hidePill()
        DeferredActionTask(hilt, 12).invoke()
        assertNull(controller.pillController)
    }
}
