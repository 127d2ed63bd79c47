package app.split

import adb.device.AdbClientHolder
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import androidx.test.core.app.ApplicationProvider
import app.cluster.DeferredActionTask
import app.device.register.HelperBootstrap
import app.device.register.startStandIns
import app.widget.ConstantsHolder
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.data.awaitValue
import com.fenvevia.norririx.split.SplitStageActivity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.system.TaskManagerStandIn

/**
 * Split screen from the app's start: the helper linked over the adbd stand-in, the stand-in task
 * service holding the freeform windows, the pill and its picker read off the overlay windows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class SplitTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val hilt = EntryPointAccessors.fromApplication(app, ConstantsHolder::class.java)
    private val session get() = hilt.splitSessionManager()
    private val controller get() = hilt.splitOverlayController()
    private val journal get() = app.getSharedPreferences("energydata_state", 0).getString("journal", "").orEmpty()

    @Before
    fun setUp() {
        startStandIns()
        assertTrue(runBlocking { HelperBootstrap(app, AdbClientHolder(app)).ensureConnected() })
        TaskManagerStandIn.clear()
        runBlocking { app.settingsRepository.markSetupComplete() }
        SplitPreferences(app).setFocused(true)
        for ((pkg, label) in listOf("com.example.maps" to "Maps", "com.example.music" to "Music", "com.example.radio" to "Radio")) {
            val ri = ResolveInfo().apply {
                nonLocalizedLabel = label
                activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.MainActivity"; applicationInfo = ApplicationInfo().apply { packageName = pkg } }
            }
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri)
        }
    }

    private fun Screen.waitFor(test: (List<String>) -> Boolean): List<String> {
        var texts = texts()
        for (i in 0 until 200) {
            if (test(texts)) return texts
            Thread.sleep(100); idle(100); texts = texts()
        }
        error("waited in vain: $texts")
    }

    private fun Screen.waitFor(what: String, present: Boolean = true) = waitFor { t -> t.any { what in it } == present }

    private fun task(pkg: String) = TaskManagerStandIn.tasks().firstOrNull { it.pkg == pkg }

    /**
     * The app opened and left (its activity paused, as the floating widget then shows), the widget's
     * split tap (SplitLauncher's DeferredActionTask 12), wide pick Maps, narrow pick Music; Android
     * starts the backdrop the controller asked for.
     */
    private lateinit var main: org.robolectric.android.controller.ActivityController<MainActivity>

    private fun startSplit(): Screen {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        val screen = Screen(main.get())
        screen.idle()
        DeferredActionTask(hilt, 12).invoke()
        screen.waitFor { "Choose the wide app" in it && "Maps" in it }
        screen.click("Maps")
        screen.waitFor("Choose the narrow app")
        screen.click("Music")
        val backdrop = awaitValue("the backdrop start") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SplitStageActivity::class.java.name } }
        Robolectric.buildActivity(SplitStageActivity::class.java, backdrop).setup()
        awaitValue("an Active split") { session.state.value as? Active }
        return screen
    }

    /** A tap on the pill expands its menu; [item] is what its entry hands the pill (PillContent's showSplitMenu). */
    private fun menu(item: SwapAction) {
        val pill = controller.pillController!!
        pill.onTap()
        assertTrue(pill.menuOpen.value)
        pill.onAction(item)
    }

    /** Job 1 and 2: wide then narrow pick opens both as freeform windows over the backdrop; the pill shows, expands and collapses. */
    @Test
    fun pickWideThenNarrowStartsSplitWithPill() {
        val screen = startSplit()
        val maps = task("com.example.maps")!!
        val music = task("com.example.music")!!
        assertEquals(5, maps.mode)
        assertEquals(5, music.mode)
        assertTrue("wide left of narrow: ${maps.bounds} ${music.bounds}", maps.bounds.right <= music.bounds.left && maps.bounds.width() > music.bounds.width())
        assertTrue(SplitStageActivity.instance != null)
        assertEquals(SplitPair("com.example.music", "com.example.maps", SidePosition.RIGHT), SplitPreferences(app).getBounds())
        // The pill is over the split, its picker closed; a tap expands its menu, which collapses after 4 s idle.
        awaitValue("the pill") { controller.pillController }
        screen.waitFor("Choose the", present = false)
        val pill = controller.pillController!!
        pill.onTap()
        assertTrue(pill.menuOpen.value)
        // The main looper's idle runs the 250 ms checks up to the collapse time.
        screen.idle()
        assertFalse(pill.menuOpen.value)
        assertTrue(controller.idleTimer.clock() >= controller.idleTimer.lastTime)
        // The app in front hides the pill; leaving it shows the pill again.
        main.start().resume()
        assertNull(controller.pillController)
        main.pause()
        assertTrue(controller.pillController != null)
    }

    /** Job 3 and 4: the pill menu swaps, replaces the right app through the picker and exits. */
    @Test
    fun pillMenuSwapsReplacesAndExits() {
        val screen = startSplit()
        menu(SwapAction.SWAP)
        awaitValue("swapped") { (session.state.value as? Active)?.takeIf { it.pair.narrowPkg == "com.example.maps" } }
        assertTrue(task("com.example.maps")!!.bounds.left > task("com.example.music")!!.bounds.left)

        menu(SwapAction.PICK_RIGHT)
        // The picker for the right pane leaves out the two apps on screen.
        val picker = screen.waitFor { "Choose the right app" in it && "Radio" in it }
        assertFalse("Maps" in picker || "Music" in picker)
        screen.click("Radio")
        awaitValue("Radio on the right") { (session.state.value as? Active)?.takeIf { "com.example.radio" in listOf(it.pair.narrowPkg, it.pair.widePkg) } }
        assertTrue(journal, "changeApp NARROW com.example.maps -> com.example.radio" in journal)
        assertEquals(5, task("com.example.radio")!!.mode)

        menu(SwapAction.EXIT)
        awaitValue("the split ended") { (session.state.value as? DefaultSplit) }
        awaitValue("the pill hidden") { if (controller.pillController == null) true else null }
        awaitValue("the exit in the journal") { journal.takeIf { "end EXIT narrow=com.example.radio wide=com.example.music" in it } }
        // Both windows leave freeform.
        assertEquals(listOf(1, 1), listOf(task("com.example.music")!!.mode, task("com.example.radio")!!.mode))
        awaitValue("the backdrop finished") { if (SplitStageActivity.instance?.isFinishing != false) true else null }
    }
}
