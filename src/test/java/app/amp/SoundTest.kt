package app.amp

import adb.device.AdbClientHolder
import android.Manifest
import android.app.Activity
import android.app.usage.*
import android.content.*
import android.os.Looper
import android.view.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.SemanticsProperties.ToggleableState
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import app.blindspot.BranchFunction
import app.cluster.HelperEntryPoint
import app.device.register.HelperBootstrap
import stubs.StandIns
import app.lock.sound.DradaNoConfig
import app.lock.sound.SoundFilePlayer
import app.logging.AppLog
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.Screen
import com.fenvevia.norririx.filterKey
import com.fenvevia.norririx.StartupServicesJob
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import com.fenvevia.norririx.service.DradaNoKeepAliveWorker
import com.fenvevia.norririx.service.DradaNoService
import com.fenvevia.norririx.service.ForceLandscapeService
import com.fenvevia.norririx.service.TrackingService
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.car.CarValues
import stubs.vehicledata.VehicleDataServer

/** Lock/unlock sounds, the Voice route's sound screen, live talk, megaphone, gains, the amp route, force landscape. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class SoundTest {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val soundDir = File(app.cacheDir, "norririx")
    private val started = mutableListOf<Intent>()
    private val services = mutableListOf<ServiceController<*>>()

    @Before
    fun setUp() {
        DradaNoService.runningState.value = false
        // The sound folder (/sdcard/norririx) is a folder of this run; each sound plays 2 s.
        System.setProperty("norririx.sound.dir", soundDir.path)
        soundDir.mkdirs()
        for (name in listOf("lock.ogg", "unlock.ogg", "horn.ogg")) File(soundDir, name).writeBytes(ByteArray(64) { 1 })
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        StandIns.startAll()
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

    private fun expect(ms: Long = 6000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond() && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
        assertTrue(AppLog.entries.value.takeLast(25).joinToString("\n") { it.tag + ": " + it.message }, cond())
    }

    private fun started(cls: Class<*>): Intent? {
        while (true) started += shadowOf(app).nextStartedService ?: break
        return started.lastOrNull { it.component?.className == cls.name }
    }

    private fun <T : android.app.Service> service(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildService(cls, intent).also { services += it }.create()

    /** One run of the keep-alive worker, as WorkManager runs it. */
    private fun keepAlive() {
        val wm = WorkManagerImpl.getInstance(app)
        val params = WorkerParameters::class.java.constructors[0].newInstance(UUID.randomUUID(), Data.EMPTY, emptyList<String>(),
            WorkerParameters.RuntimeExtras(), 0, 0, wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory, null, null)
        assertTrue(runBlocking { DradaNoKeepAliveWorker(app, params as WorkerParameters).doWork() } is ListenableWorker.Result.Success)
    }

    private fun prefs(name: String) = app.getSharedPreferences(name, 0)

    private fun keepAliveWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DradaNoKeepAlive").get()

    private fun logged(text: String) = AppLog.entries.value.any { text in it.message }

    private fun voice() = EntryPointAccessors.fromApplication(app, HelperEntryPoint::class.java).voiceRepository()

    private fun speed(kmh: Int) {
        TrackingService.tripStateMachine.value = DiParsReader.build(OfficialStats(), mapOf("speed_kmh" to kmh), null)
    }

    private fun open(route: String): Pair<Activity, Screen> {
        runBlocking { app.settingsRepository.markSetupComplete() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity)
        screen.waitFor(route)
        screen.click(route)
        screen.idle(500)
        return activity to screen
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = listOfNotNull(v as? ViewRootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        roots(activity.window.decorView).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.shows(text: String) = config.getOrNull(Text)?.any { it.text == text } == true

    private fun SemanticsNode.click() {
        var n: SemanticsNode? = this
        while (n!!.config.getOrNull(OnClick) == null) n = n.parent
        n.config[OnClick].action!!.invoke()
        idle(200)
    }

    /** Clicks the textless clickable (switch first, icon button) nearest the label [text] on its row. */
    private fun clickBeside(activity: Activity, text: String) {
        val all = nodes(activity)
        val l = all.first { it.shows(text) }.boundsInRoot
        all.filter { val b = it.boundsInRoot
            it.config.getOrNull(OnClick) != null && it.config.getOrNull(Text) == null && !b.contains(l.center) && b.top <= l.center.y && b.bottom >= l.center.y
        }.minBy { maxOf(it.boundsInRoot.left - l.right, l.left - it.boundsInRoot.right) - if (it.config.getOrNull(ToggleableState) != null) 200 else 0 }.click()
    }

    @Test
    fun lockSoundServiceStartsWithTheAppAndPlaysTheLockSound() {
        prefs("dradano").edit()
            .putBoolean("enabled", true).putString("lock_sound_name", "lock.ogg").commit()
        // The app's start-up job starts the enabled service 3 s after start and schedules its keep-alive.
        expect { started(DradaNoService::class.java) != null }
        assertTrue(keepAliveWork().any { it.state != WorkInfo.State.CANCELLED && DradaNoKeepAliveWorker::class.java.name in it.tags })
        // A keep-alive run restarts the service while it is not running, and leaves it alone after.
        // (WorkManager may run the scheduled work on its own in between: look only at each run's own lines.)
        fun keepAliveLogs() = ShadowLog.getLogsForTag("DradaNoKeepAlive").map { it.msg }
        started.clear()
        var before = keepAliveLogs().size
        keepAlive()
        assertTrue(keepAliveLogs().toString(), "keepalive: service not running, restarting" in keepAliveLogs().drop(before))
        val service = service(DradaNoService::class.java, started(DradaNoService::class.java)).startCommand(0, 1)
        assertTrue(DradaNoService.runningStateFlow.value)
        before = keepAliveLogs().size
        keepAlive()
        assertTrue(keepAliveLogs().toString(), "keepalive: service running, skip" in keepAliveLogs().drop(before))
        expect { logged("lock state: 0 -> 2") }
        // The lock is confirmed by the hazard flash.
        VehicleDataServer.put("light.turnLightFlash", 9)
        expect { logged("triggering LOCK") && service.get().monitor.player.state.value && logged("lock sound playing: lock.ogg") }
        services.remove(service)
        service.destroy()
        assertFalse(DradaNoService.runningStateFlow.value)
    }

    @Test
    fun lockSoundRulesAndSwitchOff() {
        // Switched off: the service stops itself and does not run.
        val controller = service(DradaNoService::class.java).startCommand(0, 1).get().monitor
        assertFalse(DradaNoService.runningStateFlow.value)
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
    }

    @Test
    fun ampKeepAliveEndsWithItsSound() {
        // A car data service that answers late keeps the keep-alive inside setAmp when the sound ends.
        ServerSocket(0).use { late ->
            System.setProperty("norririx.vehicledata.port", late.localPort.toString())
            val player = service(DradaNoService::class.java).startCommand(0, 1).get().monitor.player
            player.play(SoundFilePlayer(File(soundDir, "lock.ogg")))
            expect { player.keepAliveThread != null }
            val keepAlive = player.keepAliveThread!!
            expect { !player.state.value }
            keepAlive.join(3000)
            assertFalse(keepAlive.isAlive)
        }
    }

    @Test
    fun voiceRouteShowsTheSoundScreenAndItsLockSoundSettings() {
        val (activity, screen) = open("Voice")
        for (t in listOf("音效", "对讲", "解锁车音效", "锁车音效", "解锁音效", "车外喇叭增益", "lock.ogg")) screen.waitFor(t)
        val dradano = prefs("dradano")
        // The switch turns the service on.
        clickBeside(activity, "解锁车音效")
        expect(0) { dradano.getBoolean("enabled", false) }
        val player = service(DradaNoService::class.java, started(DradaNoService::class.java)).get().monitor.player
        // The first list is the lock sound's, the second the unlock sound's.
        nodes(activity).first { it.shows("lock.ogg") }.click()
        nodes(activity).filter { it.shows("unlock.ogg") }[1].click()
        assertEquals("lock.ogg", dradano.getString("lock_sound_name", null))
        assertEquals("unlock.ogg", dradano.getString("unlock_sound_name", null))
        // Refresh lists a file added to the folder.
        File(soundDir, "door.ogg").writeBytes(ByteArray(64))
        screen.click("刷新音频列表")
        screen.waitFor("door.ogg")
        // Test plays the chosen sound.
        clickBeside(activity, "解锁音效")
        expect { logged("prepare: unlock.ogg") && player.state.value }
        screen.click("150%")
        assertEquals(2000, prefs("mofang_settings").getInt("speaker_gain_mb", 0))
        assertEquals(150, voice().levels.value.speakerPercent)
        // Off again: the keep-alive is cancelled and the sound stops.
        clickBeside(activity, "解锁车音效")
        assertFalse(dradano.getBoolean("enabled", true))
        assertFalse(player.state.value)
        assertTrue(keepAliveWork().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun liveTalkFromTheMicButtonStopsWhenTheCarMoves() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (activity, screen) = open("Voice")
        screen.click("对讲")
        screen.waitFor("点击开启实时对讲，再点关闭")
        clickBeside(activity, "实时对讲")
        expect(0) { voice().realtimeRunning.value }
        screen.waitFor("实时对讲中… 再点一下关闭")
        // The live-talk gain is saved and used by the next start.
        screen.click("+2dB")
        assertEquals(2000, prefs("mofang_settings").getInt("live_speaker_gain_mb", 0))
        assertEquals(2000, voice().levels.value.liveSpeakerMb)
        speed(30)
        screen.waitFor("行驶中，已自动停止")
        assertFalse(voice().realtimeRunning.value)
    }

    @Test
    fun wheelKeyTalksThroughTheHelpersKaraokeRouteAndAmpFallsBackToTheHelper() {
        // Saved gains are what live talk starts with.
        prefs("mofang_settings").edit().putInt("mic_gain_percent", 150).putInt("live_speaker_gain_mb", 3000).commit()
        assertEquals(150, voice().levels.value.micPercent)
        assertEquals(3000, voice().levels.value.liveSpeakerMb)
        CarValues.reset()
        assertTrue(runBlocking { HelperBootstrap(app, AdbClientHolder(app)).ensureConnected() })
        prefs("cluster_projection").edit().putInt("live_talk_keycode", KeyEvent.KEYCODE_F1).commit()
        val keys = service(SteeringWheelKeyService::class.java).get()
        fun press() = assertTrue(keys.filterKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1))
        press()
        assertTrue(voice().realtimeRunning.value)
        expect(0) { logged("setKaraokeExterior true => true") && CarValues.stat("KaraokeMode")?.toInt() == 1 }
        press()
        assertFalse(voice().realtimeRunning.value)
        assertEquals(0, CarValues.stat("KaraokeMode")?.toInt())
        // The 8889 service is down: the amp is switched by the helper's car write.
        System.setProperty("norririx.vehicledata.port", ServerSocket(0).use { it.localPort }.toString())
        voice().effectPlayer.ampBridge.setAmp(true)
        expect(0) { logged("setAmp true via autoservice write => true") }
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
        screen.waitFor("行驶中禁止使用外放音效")
        assertNull(voice().effectPlaying.value)
        // The message clears after 2.5 s.
        screen.waitFor("行驶中禁止使用外放音效", present = false)
    }

    @Test
    fun forceLandscapeFromTheSettingsSwitchAndAtStart() {
        val (activity, screen) = open("Settings")
        screen.click("Display")
        clickBeside(activity, "Force landscape for all apps")
        assertTrue(prefs("force_landscape").getBoolean("enabled", false))
        val intent = started(ForceLandscapeService::class.java)
        assertNotNull(intent)
        val usm = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Another app came to the foreground a second ago (host's and Robolectric's clocks).
        for (now in listOf(System.currentTimeMillis(), org.robolectric.shadows.ShadowSystem.currentTimeMillis())) {
            shadowOf(usm).addEvent("com.example.nav", now - 1000, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        // Its task in the task service (the only one: earlier tests' apps are gone) gets the landscape orientation.
        stubs.system.TaskManagerStandIn.clear()
        val nav = stubs.system.TaskManagerStandIn.addTask("com.example.nav", 1, 0)
        service(ForceLandscapeService::class.java, intent).startCommand(0, 1)
        expect { logged("foreground=com.example.nav forceLandscape=true") }
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, nav.requestedOrientation)
        // The next start's start-up job starts it again.
        started.clear()
        runBlocking { StartupServicesJob(app).invoke(CoroutineScope(coroutineContext)) }
        assertNotNull(started(ForceLandscapeService::class.java))
    }
}
