package com.fenvevia.norririx

import android.app.Activity
import android.app.Service
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.logging.AppLog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): creates the Application, launches MainActivity or the target given in
 * -Dstart (a nav route "route:NAME", an activity or service class, or "broadcast:ACTION"), runs the
 * steps in -Dsteps ("click:TEXT", "type:N=VALUE", "back", "wait:MS", separated by ";"), printing the
 * screen's texts after each step, AppLog's new lines, and a screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class AppStart {
    @Test
    fun start() {
        val target = System.getProperty("start", "").trim()
        val app = ApplicationProvider.getApplicationContext<NorririxApp>()
        val logged = AppLog.entries.value.size
        var activity: Activity? = null
        when {
            target.startsWith("broadcast:") -> app.sendBroadcast(Intent(target.removePrefix("broadcast:")).setPackage(app.packageName))
            target.isNotEmpty() && !target.startsWith("route:") -> {
                val cls = Class.forName(target)
                if (Service::class.java.isAssignableFrom(cls)) Robolectric.buildService(cls.asSubclass(Service::class.java)).create().startCommand(0, 1)
                else activity = Robolectric.buildActivity(cls.asSubclass(Activity::class.java)).setup().get()
            }
            else -> activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        }
        val screen = activity?.let(::Screen)
        screen?.idle(1000)
        if (target.startsWith("route:")) screen?.click(target.removePrefix("route:"))
        println("== start ${target.ifEmpty { "MainActivity" }}: ${screen?.texts()}")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            when {
                step.startsWith("click:") -> screen?.click(step.removePrefix("click:"))
                step.startsWith("type:") -> step.removePrefix("type:").split('=', limit = 2).let { screen?.type(it[0].toInt(), it[1]) }
                step == "back" -> activity?.let { (it as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() }
                step.startsWith("wait:") -> screen?.idle(step.removePrefix("wait:").toLong())
            }
            println("== $step: ${screen?.texts()}")
        }
        screen?.screenshot(File("target/start.png"))
        AppLog.entries.value.drop(logged).forEach { println("log: $it") }
    }
}
