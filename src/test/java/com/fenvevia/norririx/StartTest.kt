package com.fenvevia.norririx

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start: a fresh install shows the welcome wizard; finishing it opens the dashboard. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class StartTest {
    private fun start(): Screen =
        Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get()).also { it.idle(1000) }

    @Test
    fun freshInstallShowsWelcome() {
        val texts = start().texts()
        assertTrue(texts.toString(), "Welcome" in texts)
        assertTrue(texts.toString(), "Step 1 of 3" in texts)
    }

    @Test
    fun completingTheWizardOpensTheDashboard() {
        val screen = start()
        screen.click("Next")
        screen.click("Next")
        screen.click("Done")
        // Saving runs on Room's and the IO threads: wait for the wizard to go, 20 s at most.
        var texts = screen.texts()
        for (i in 0 until 200) {
            if ("Welcome" !in texts) break
            Thread.sleep(100)
            screen.idle(100)
            texts = screen.texts()
        }
        assertFalse(texts.toString(), "Welcome" in texts)
        val app = ApplicationProvider.getApplicationContext<NorririxApp>()
        assertTrue(runBlocking { app.settingsRepository.isSetupCompleted() })
    }
}
