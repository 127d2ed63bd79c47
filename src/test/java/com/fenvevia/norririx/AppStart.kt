package com.fenvevia.norririx

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.hardware.display.DisplayManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import com.fenvevia.norririx.media.MediaSessionListenerService
import com.fenvevia.vshow.music.MusicReadService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import stubs.StandIns
import stubs.car.CarValues
import stubs.system.TaskManagerStandIn
import java.io.File
import java.time.Duration

/**
 * The start command (README): starts the stand-ins, creates the Application, launches MainActivity or the
 * target given in -Dstart (a nav route "route:NAME", an activity or service class, or "broadcast:ACTION"),
 * runs the steps in -Dsteps (separated by ";"), printing what the screen shows, the posted notifications and the
 * app's new log lines after each step, and a screenshot in target/start.png. As Android would, it runs each service
 * the app starts and destroys each one it stops, and creates the app's own activities that it starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
class AppStart {
    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val services = mutableMapOf<ComponentName, ServiceController<out Service>>()

    private fun run(cls: Class<*>, intent: Intent?) =
        Robolectric.buildService(cls.asSubclass(Service::class.java), intent).create().startCommand(0, 1)

    private var controller: ActivityController<out Activity>? = null
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * Runs the services the app started, destroys those it (or they themselves) stopped; creates the app's own
     * activities it started over the one in front, and ends those that finished.
     */
    private fun hostComponents() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.takeIf { it.packageName == app.packageName && it.className != controller?.get()?.javaClass?.name } ?: continue
            println("activity start: ${name.className}")
            opened += Robolectric.buildActivity(Class.forName(name.className).asSubclass(Activity::class.java), intent).setup()
        }
        opened.filter { it.get().isFinishing }.forEach { opened.remove(it); it.pause().stop().destroy(); println("activity finish: ${it.get().javaClass.name}") }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component ?: continue
            println("service start: ${name.className}")
            services[name]?.withIntent(intent)?.startCommand(0, 1) ?: services.put(name, run(Class.forName(name.className), intent))
        }
        while (true) {
            val name = shadowOf(app).nextStoppedService?.component ?: break
            services.remove(name)?.destroy()?.also { println("service stop: ${name.className}") }
        }
        services.filterValues { shadowOf(it.get()).isStoppedBySelf }.keys.forEach {
            services.remove(it)!!.destroy(); println("service stop: ${it.className}")
        }
    }

    /** Real time passes while the main looper and the started services run. */
    private fun passTime(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            hostComponents()
        } while (System.currentTimeMillis() < end)
    }

    private val keyService by lazy { Robolectric.buildService(SteeringWheelKeyService::class.java).create().get() }

    /** A key press and release as the car's key filter hands them to the steering-wheel key service. */
    private fun key(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { keyService.filterKey(it, code) }

    /** The notification listeners, bound as the system binds them once their access is granted. */
    private val listeners by lazy {
        listOf(MusicReadService::class.java, MediaSessionListenerService::class.java)
            .map { Robolectric.buildService(it).create().get().also(NotificationListenerService::onListenerConnected) }
    }

    /** A player plays "TITLE|ARTIST": its active media session (playing), its media notification handed to the app's listeners. */
    private fun media(arg: String) {
        val (title, artist) = arg.substringBefore('|') to arg.substringAfter('|', "")
        val player = MediaController(app, MediaSession(app, "player").sessionToken)
        shadowOf(player).setPackageName("com.example.player")
        shadowOf(player).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
            .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).putLong(MediaMetadata.METADATA_KEY_DURATION, 240_000).build())
        shadowOf(player).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(player)
        val n = Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play).setCategory(Notification.CATEGORY_TRANSPORT)
            .setContentTitle(title).setContentText(artist).build()
        val sbn = StatusBarNotification("com.example.player", "com.example.player", 1, null, Process.myUid(), 0, n,
            Process.myUserHandle(), null, System.currentTimeMillis())
        listeners.forEach { it.onNotificationPosted(sbn) }
    }

    /** The screen's Compose texts, its plain views' texts and the other windows shown. */
    private fun shown(screen: Screen?) = "${screen?.texts()}" + screen?.viewTexts()?.takeIf { it.isNotEmpty() }?.let { " views: $it" }.orEmpty() +
        screen?.otherWindows()?.takeIf { it.isNotEmpty() }?.let { " windows: $it" }.orEmpty()

    private var logged = 0

    private val notified = mutableSetOf<Notification>()

    /** The notifications the app posted since the last step, as the status bar shows them. */
    private fun printNotifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { notified.add(it) }.forEach { println("notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} — ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }

    /** The app's new Logcat lines, info and above. */
    private fun printLog() = ShadowLog.getLogs().drop(logged).also { logged += it.size }
        .filter { it.type >= Log.INFO }.forEach { println("log: ${"VDIWEA"[it.type - 2]}/${it.tag}: ${it.msg}") }

    /** A finger on the top overlay window at ("X,Y[,MS]", its own pixels), held MS ms (real time) before it lifts. */
    private fun tap(screen: Screen?, arg: String) {
        val (x, y) = arg.split(',').let { it[0].toFloat() to it[1].toFloat() }
        val view = screen?.topOverlay() ?: error("no window over other apps")
        val t = SystemClock.uptimeMillis()
        MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        passTime(arg.split(',').getOrNull(2)?.toLong() ?: 50)
        MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    @Test
    fun start() {
        StandIns.startAll()
        installApps()
        cancelEndlessFrames()
        // The car's media player takes any sound file as a 2 s sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val target = System.getProperty("start", "").trim()
        when {
            target.startsWith("broadcast:") -> app.sendBroadcast(Intent(target.removePrefix("broadcast:")).setPackage(app.packageName))
            target.isNotEmpty() && !target.startsWith("route:") -> {
                val cls = Class.forName(target)
                if (Service::class.java.isAssignableFrom(cls)) services[ComponentName(app, cls)] = run(cls, null)
                else controller = Robolectric.buildActivity(cls.asSubclass(Activity::class.java)).setup()
            }
            else -> controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        }
        var screen = controller?.get()?.let(::Screen)
        passTime(1000)
        if (target.startsWith("route:")) screen?.click(target.removePrefix("route:"))
        println("== start ${target.ifEmpty { "MainActivity" }}: ${shown(screen)}")
        printLog()
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val arg = step.substringAfter(':')
            when (step.substringBefore(':')) {
                "click" -> screen?.click(arg)
                "view" -> check(screen?.clickView(arg) == true) { "no view \"$arg\"" }
                "press" -> screen?.clickAfter(arg.substringBefore('#'), arg.substringAfter('#', "0").toInt())
                "drag" -> arg.substringAfterLast('=').split(',').let { screen?.dragView(arg.substringBeforeLast('='), it[0].toFloat(), it[1].toFloat()) }
                "tap" -> tap(screen, arg)
                "slide" -> arg.split('=').let { screen?.slide(it[0].toInt(), it[1].toFloat()) }
                "type" -> arg.split('=', limit = 2).let { screen?.type(it[0].toInt(), it[1]) }
                "back" -> (controller?.get() as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                "wait" -> passTime(arg.toLong())
                "car" -> arg.split(',').forEach(CarValues::apply)
                "key" -> key(arg.toInt())
                "broadcast" -> app.sendBroadcast(Intent(arg))
                "prefs" -> app.getSharedPreferences(arg.substringBefore(':'), 0).edit()
                    .putString(arg.substringAfter(':').substringBefore('='), arg.substringAfter('=')).commit()
                "relaunch", "restart" -> {
                    controller?.pause()?.stop()?.destroy()
                    if (step == "restart") {
                        services.keys.toList().forEach { services.remove(it)!!.destroy(); println("service stop: ${it.className}") }
                        app.onCreate()
                    }
                    controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = Screen(it.get()) }
                }
                "pause" -> controller?.pause()
                "resume" -> controller?.resume()
                "media" -> media(arg)
                "fullscreen" -> TaskManagerStandIn.tasks().first { it.pkg == arg }.mode = 1
                "overlay" -> ShadowSettings.setCanDrawOverlays(true)
                "display" -> shadowOf(app.getSystemService(DisplayManager::class.java)!!.getDisplay(ShadowDisplayManager.addDisplay("w800dp-h400dp"))).setName(arg)
            }
            shadowOf(Looper.getMainLooper()).idle()
            hostComponents()
            println("== $step: ${shown(screen)}")
            printNotifications()
            printLog()
        }
        screen?.screenshot(File("target/start.png"))
    }
}
