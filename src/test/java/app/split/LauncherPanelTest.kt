package app.split

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.automation.model.AutomationAction
import com.fenvevia.norririx.`DaggerNorririxApp_HiltComponents_SingletonC$SingletonCImpl` as Singleton
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.installApps
import com.fenvevia.norririx.cancelEndlessFrames
import com.fenvevia.norririx.data.awaitValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 8 (split screen's launcher panel): the automation rule editor's app-launch action picks its app from the launcher panel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class LauncherPanelTest {
    init {
        cancelEndlessFrames()
    }

    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val rules = Singleton.appDatabaseProvider(app.generatedComponent() as Singleton).get().ruleDao()
    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        main?.pause()?.stop()?.destroy()
    }

    /** Search keeps the apps whose label or package holds the query; the minimize box and the picked app go into the action's params. */
    @Test
    fun ruleEditorPicksTheLaunchedAppFromTheLauncherPanel() {
        runBlocking { app.settingsRepository.markSetupComplete() }
        installApps()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = Screen(main!!.get())
        screen.waitFor("Automation")
        screen.click("Automation")
        screen.waitFor("New rule")
        screen.click("New rule")
        screen.waitFor("When")
        screen.type(0, "Launch radio")
        screen.click("Add condition")
        screen.click("Network available")
        screen.click("Add action")
        screen.click("Launch app")
        screen.waitFor("1. Launch app")
        screen.click("Choose app")
        screen.waitFor { "Search apps" in it && "Maps" in it && "Music" in it && "Radio" in it }
        screen.type(3, "RA")
        screen.waitFor { "Radio" in it && "Maps" !in it && "Music" !in it }
        screen.click("Minimize")
        screen.click("Radio")
        screen.waitFor { "Search apps" !in it && """{"packageName":"com.example.radio","appLabel":"Radio","minimize":true}""" in it }
        screen.click("Save")
        screen.waitFor("When", present = false)
        val rule = awaitValue("the saved rule") { runBlocking(Dispatchers.IO) { rules.getAllList() }.firstOrNull { it.name == "Launch radio" } }
        val action = AutomationAction.listFromJson(rule.actions).single()
        val params = JSONObject(action.params!!)
        assertEquals(listOf("app_launch", "com.example.radio", "Radio", true),
            listOf(action.type, params.getString("packageName"), params.getString("appLabel"), params.getBoolean("minimize")))
    }
}
