package app.amp

import android.Manifest
import android.app.Activity
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.blindspot.BranchFunction
import app.cluster.HelperEntryPoint
import app.device.register.startStandIns
import app.logging.AppLog
import app.lock.sound.DradaNoConfig
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.StartupServicesJob
import com.fenvevia.norririx.service.DradaNoService
import com.fenvevia.norririx.service.ForceLandscapeService
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.vehicledata.VehicleDataServer

/**
 * Lock/unlock sounds, the sound screen on the Voice route (lock-sound settings, live talk, megaphone
 * effects, gains), the exterior amp route (8889) and force landscape, as the app starts and shows them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class SoundTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val soundDir = File(app.cacheDir, "norririx")
    private val started = mutableListOf<Intent>()
    private val services = mutableListOf<org.robolectric.android.controller.ServiceController<*>>()

    @Before
    fun setUp() {
        // A new process: the lock-sound service's running flag starts false.
        DradaNoService.runningState.value = false
        // The device's sound folder (/sdcard/norririx) is a folder of this run.
        System.setProperty("norririx.sound.dir", soundDir.path)
        soundDir.mkdirs()
        for (name in listOf("lock.ogg", "unlock.ogg", "horn.ogg")) File(soundDir, name).writeBytes(ByteArray(64) { 1 })
        // Each sound plays for 2 s on the host's media player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        startStandIns()
        VehicleDataServer.put("door.lockCarState", 2)
        VehicleDataServer.put("light.turnLightFlash", 0)
    }

    @After
    fun tearDown() {
        services.forEach { runCatching { it.destroy() } }
        voice().realTimeVoice.stop()
        TrackingService.tripStateMachine.value = null
        System.clearProperty("norririx.sound.dir")
    }

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(ms: Long = 6000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (cond()) return true
            Thread.sleep(50)
            idle()
        }
        return cond()
    }

    /** Waits for [cond]; a failure shows the app's last log lines. */
    private fun expect(ms: Long = 6000, cond: () -> Boolean) =
        assertTrue(AppLog.entries.value.takeLast(25).joinToString("\n") { it.tag + ": " + it.message }, waitFor(ms, cond))

    private fun startedService(cls: Class<*>): Intent? {
        while (true) started += shadowOf(app).nextStartedService ?: break
        return started.lastOrNull { it.component?.className == cls.name }
    }

    private fun logged(text: String) = AppLog.entries.value.any { text in it.message }

    private fun voice() = EntryPointAccessors.fromApplication(app, HelperEntryPoint::class.java).voiceRepository()

    private fun speed(kmh: Int) {
        TrackingService.tripStateMachine.value = DiParsReader.build(OfficialStats(), mapOf("speed_kmh" to kmh), null)
    }

    private fun open(route: String): Pair<Activity, Screen> {
        runBlocking { app.settingsRepository.markSetupComplete() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity)
        assertTrue(waitFor(20000) { route in screen.texts() })
        screen.click(route)
        screen.idle(500)
        return activity to screen
    }

    /** All semantics nodes the activity's Compose content shows. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(v: View, out: MutableList<ViewRootForTest>): List<ViewRootForTest> {
            if (v is ViewRootForTest) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
            return out
        }
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        roots(activity.window.decorView, mutableListOf()).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    /** The clickable node without text on the row of [text] (a switch, an icon button). */
    private fun clickBeside(activity: Activity, text: String) {
        val all = nodes(activity)
        val labelNode = all.first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val label = labelNode.boundsInRoot
        // The nearest such node in the label's closest enclosing group, preferring its own row.
        var group = labelNode.parent
        var node: SemanticsNode? = null
        while (group != null && node == null) {
            val inGroup = mutableListOf<SemanticsNode>()
            fun sub(n: SemanticsNode) { inGroup += n; n.children.forEach(::sub) }
            sub(group)
            node = inGroup.filter {
                it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                    !it.boundsInRoot.contains(label.center)
            }.minByOrNull {
                val b = it.boundsInRoot
                3 * kotlin.math.abs(b.center.y - label.center.y) + maxOf(0f, b.left - label.right, label.left - b.right)
            }
            group = group.parent
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(200)
    }

    /** The switch on the row of [text]. */
    private fun clickSwitchOf(activity: Activity, text: String) {
        val all = nodes(activity)
        val y = all.first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }.boundsInRoot.center.y
        val switch = all.first {
            it.config.getOrNull(SemanticsProperties.ToggleableState) != null && it.boundsInRoot.top <= y && it.boundsInRoot.bottom >= y
        }
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        idle(200)
    }

    @Test
    fun lockSoundServiceStartsWithTheAppAndPlaysTheLockSound() {
        app.getSharedPreferences("dradano", Context.MODE_PRIVATE).edit()
            .putBoolean("enabled", true).putString("lock_sound_name", "lock.ogg").commit()
        // The app's start-up job starts the enabled service 3 s after start and schedules its keep-alive.
        expect { startedService(DradaNoService::class.java) != null }
        val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DradaNoKeepAlive").get()
        assertTrue(works.toString(), works.any { it.state != WorkInfo.State.CANCELLED })

        val service = Robolectric.buildService(DradaNoService::class.java, startedService(DradaNoService::class.java)).also { services += it }.create().startCommand(0, 1)
        assertTrue(DradaNoService.runningStateFlow.value)
        expect { logged("lock state: 0 -> 2") }
        // The lock is confirmed by the hazard flash.
        VehicleDataServer.put("light.turnLightFlash", 9)
        expect { logged("triggering LOCK") }
        expect { service.get().monitor.player.state.value }
        expect(0) { logged("lock sound playing: lock.ogg") }
        services.remove(service)
        service.destroy()
        assertFalse(DradaNoService.runningStateFlow.value)
    }

    @Test
    fun lockSoundRulesAndSwitchOff() {
        val service = Robolectric.buildService(DradaNoService::class.java).also { services += it }.create()
        // Switched off: the service stops itself and does not run.
        service.startCommand(0, 1)
        assertFalse(DradaNoService.runningStateFlow.value)
        val controller = service.get().monitor
        val prefs = controller.config.prefs
        prefs.edit().putString("unlock_sound_name", "unlock.ogg").putString("lock_sound_name", "gone.ogg").commit()
        val event = BranchFunction(controller, 5)
        // Unlock plays only with the power off (a known 0).
        event.invoke("unlock")
        expect(0) { logged("unlock event skipped: not powered off (powerState=null)") }
        controller.lastValue = 0
        event.invoke("unlock")
        expect { controller.player.state.value }
        // A second event within 3 s is debounced.
        event.invoke("lock")
        expect(0) { logged("play debounced") }
        // A chosen file that is missing plays nothing.
        controller.lastCheckMillis = 0L
        event.invoke("lock")
        expect(0) { logged("no lock sound file selected; skip") }
        assertNull(DradaNoConfig.findSoundFile("gone.ogg"))
        assertEquals(listOf("horn.ogg", "lock.ogg", "unlock.ogg"), controller.config.listAudioFiles())
        services.remove(service)
        service.destroy()
    }

    @Test
    fun voiceRouteShowsTheSoundScreenAndItsLockSoundSettings() {
        val (activity, screen) = open("Voice")
        val texts = screen.texts()
        for (t in listOf("音效", "对讲", "解锁车音效", "锁车音效", "解锁音效", "车外喇叭增益", "lock.ogg")) assertTrue(texts.toString(), texts.any { t in it })
        val prefs = app.getSharedPreferences("dradano", Context.MODE_PRIVATE)
        // The switch turns the service on.
        clickBeside(activity, "解锁车音效")
        expect(0) { prefs.getBoolean("enabled", false) }
        assertNotNull(startedService(DradaNoService::class.java))
        // The first list is the lock sound's, the second the unlock sound's.
        screen.click("lock.ogg")
        assertEquals("lock.ogg", prefs.getString("lock_sound_name", null))
        // Test plays the chosen lock sound.
        clickBeside(activity, "锁车音效")
        expect { logged("prepare: lock.ogg") }
        screen.click("150%")
        assertEquals(2000, app.getSharedPreferences("mofang_settings", 0).getInt("speaker_gain_mb", 0))
        assertEquals(150, voice().levels.value.speakerPercent)
        // Off again: the service is stopped.
        clickBeside(activity, "解锁车音效")
        assertFalse(prefs.getBoolean("enabled", true))
    }

    @Test
    fun liveTalkFromTheMicButtonStopsWhenTheCarMoves() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (activity, screen) = open("Voice")
        screen.click("对讲")
        assertTrue(screen.texts().contains("点击开启实时对讲，再点关闭"))
        clickBeside(activity, "实时对讲")
        expect(0) { voice().realtimeRunning.value }
        expect { "实时对讲中… 再点一下关闭" in screen.texts() }
        // The live-talk gain is saved and used by the next start.
        screen.click("+2dB")
        assertEquals(2000, app.getSharedPreferences("mofang_settings", 0).getInt("live_speaker_gain_mb", 0))
        speed(30)
        expect { "行驶中，已自动停止" in screen.texts() }
        assertFalse(voice().realtimeRunning.value)
    }

    @Test
    fun megaphoneEffectPlaysThroughTheExteriorAmpAndIsRefusedWhileDriving() {
        val (_, screen) = open("Voice")
        screen.click("对讲")
        screen.click("horn.ogg")
        expect { voice().effectPlaying.value == "horn.ogg".hashCode() }
        expect(0) { logged("setAmp true via CoreService(8889)") }
        // The same effect again stops it.
        screen.click("horn.ogg")
        assertNull(voice().effectPlaying.value)
        speed(30)
        expect { voice().safety.state.value == 30f }
        screen.click("horn.ogg")
        expect { "行驶中禁止使用外放音效" in screen.texts() }
        assertNull(voice().effectPlaying.value)
        // The message clears after 2.5 s.
        expect { "行驶中禁止使用外放音效" !in screen.texts() }
    }

    @Test
    fun forceLandscapeFromTheSettingsSwitchAndAtStart() {
        val (activity, screen) = open("Settings")
        screen.click("Display")
        clickSwitchOf(activity, "Force landscape for all apps")
        assertTrue(app.getSharedPreferences("force_landscape", Context.MODE_PRIVATE).getBoolean("enabled", false))
        val intent = startedService(ForceLandscapeService::class.java)
        assertNotNull(intent)
        val usm = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Another app came to the foreground a second ago (on the host's and on Robolectric's clock).
        for (now in listOf(System.currentTimeMillis(), org.robolectric.shadows.ShadowSystem.currentTimeMillis())) {
            shadowOf(usm).addEvent("com.example.nav", now - 1000, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        val service = Robolectric.buildService(ForceLandscapeService::class.java, intent).also { services += it }.create().startCommand(0, 1)
        expect { logged("foreground=com.example.nav forceLandscape=") }
        services.remove(service)
        service.destroy()
        // At the next start the start-up job starts it again (the switch is on).
        started.clear()
        runBlocking { StartupServicesJob(app).invoke(CoroutineScope(coroutineContext)) }
        assertNotNull(startedService(ForceLandscapeService::class.java))
    }
}
