package app.lyrics2

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.adb.AdbUtils
import app.cache.LyricCache
import app.cluster.AppHelpers
import app.cover.BlockSpec
import app.cover.LyricsView
import app.cover.BlockType
import app.cover.WindowStyle
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.lyrics.model.Lyrics
import app.lyrics3.LyricSourceType
import app.media.BeatCaptureListener
import app.media.BeatCollector
import app.media.NowPlayingReader
import app.net.HttpHelper
import app.settings.LyricsPane
import com.fenvevia.norririx.MainActivity
import com.fenvevia.norririx.NorririxApp
import com.fenvevia.norririx.R
import com.fenvevia.norririx.Screen
import com.fenvevia.vshow.music.MusicReadService
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import com.fenvevia.vshow.ui.LayoutEditorActivity
import common.Toolkit
import com.google.android.material.materialswitch.MaterialSwitch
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import stubs.lyrics.LyricServer

/**
 * Lyrics from the app's start: NorririxApp starts the matcher, the system's notification listener
 * (MusicReadService) reads the player, lyrics come from the stand-in lyric server
 * (stubs/lyrics/songs.json) through HttpHelper's base-URL setting; the lyrics pane sits in the app's
 * Settings (section Lyrics) and starts the floating window and the second display; the floating
 * window's double tap opens the lyrics app's own MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = [LyricsTest.CaptureSizes::class])
class LyricsTest {
    /** The device's capture size range, which Robolectric's Visualizer shadow leaves native. */
    @org.robolectric.annotation.Implements(android.media.audiofx.Visualizer::class)
    class CaptureSizes : org.robolectric.shadows.ShadowVisualizer() {
        companion object {
            @JvmStatic @org.robolectric.annotation.Implementation
            fun getCaptureSizeRange() = intArrayOf(128, 1024)
        }
    }

    private val app = ApplicationProvider.getApplicationContext<NorririxApp>()
    private val settings = OverlaySettings.getInstance(app)
    private val cache = LyricCache(app)

    @Before
    fun setUp() {
        LyricServer.start()
    }

    @After
    fun tearDown() {
        LyricServer.stop()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (matching runs on IO threads), 20 s at most. */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) { idle(100); if (done()) return; Thread.sleep(50) }
    }

    private fun <T : View> views(v: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(v)) listOf(cls.cast(v)!!) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), cls) } } ?: emptyList())

    /** Opens the app (setup done), the Settings route and its Lyrics section; returns the pane. */
    private fun openPane(): Pair<Screen, LyricsPane> {
        runBlocking { app.settingsRepository.markSetupComplete() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity).also { it.idle(1000) }
        screen.click("Settings")
        screen.click("Lyrics")
        return screen to views(activity.window.decorView, LyricsPane::class.java).first()
    }

    /** The services started so far (the app starts its own at the start too). */
    private fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** The pane's row whose label is [textRes]. */
    private fun row(pane: LyricsPane, textRes: Int): ViewGroup = (0 until pane.childCount).map { pane.getChildAt(it) }
        .first { it is ViewGroup && (it.getChildAt(0) as? TextView)?.text == app.getString(textRes) } as ViewGroup

    private fun post(service: MusicReadService, title: String, artist: String) {
        val n = Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(title).setContentText(artist).setCategory(Notification.CATEGORY_TRANSPORT).build()
        service.onNotificationPosted(StatusBarNotification("com.example.player", "com.example.player", 1, null,
            Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()))
    }

    /** The lyrics a window's view shows (LyricsView keeps them private). */
    private fun shown(view: Any) = view.javaClass.getDeclaredField("lyrics").apply { isAccessible = true }.get(view)

    /** With no lyrics at the start, lyrics matched later still reach the window. */
    private fun assertLaterLyricsShown(view: Any) {
        val lyrics = Lyrics(LrcParser.parseLrc("[00:01.00]Hello"), null, LyricSourceType.QQ, "k", false)
        MusicStateHolder.setSource(lyrics)
        idle()
        assertEquals(lyrics, shown(view))
    }

    private fun fetch(state: MusicState) = runBlocking { LyricFetcher.fetch(state, settings, cache, false) }

    /** J1, J2, J12: the player's notification reaches the listener; the app's matcher fetches its lyrics. */
    @Test
    fun mediaNotificationIsReadMatchedAndItsLyricsFetched() {
        MusicStateHolder.setSource(null)
        val service = Robolectric.buildService(MusicReadService::class.java).create().get()
        service.onListenerConnected()
        post(service, "Night Drive", "The Stand-ins")
        waitFor { MusicStateHolder.source.value != null }
        assertEquals("Night Drive", MusicStateHolder.musicState.value.title)
        assertEquals("com.example.player", MusicStateHolder.musicState.value.packageName)
        val lines = MusicStateHolder.source.value!!.track!!.lines
        assertEquals(listOf(1000L, 5500L, 10000L, 15250L), lines.map { it.timeMs })
        assertEquals("Headlights on the empty road", lines[0].text)
        assertTrue(MusicStateHolder.lyricLine.value, MusicStateHolder.lyricLine.value.startsWith("已匹配："))
        assertTrue(LyricServer.REQUESTS.isNotEmpty())

        // J12: the playing track starts the beat capture on the output mix; captured audio becomes
        // the band levels the windows draw as beat bars, while capturing only.
        val collector = NowPlayingReader::class.java.getDeclaredField("beatCollector")
            .apply { isAccessible = true }.get(null) as BeatCollector
        assertTrue(collector.capturing)
        val visualizer = shadowOf(collector.visualizer!!)
        visualizer.setSource(object : org.robolectric.shadows.ShadowVisualizer.VisualizerSource {
            override fun getWaveForm(waveform: ByteArray): Int { waveform.fill(0xFF.toByte()); return 0 }
        })
        visualizer.triggerDataCapture()
        assertTrue(MusicStateHolder.waveform.value.joinToString(), MusicStateHolder.waveform.value.all { it > 0.4f && it < 0.5f })
        collector.capturing = false
        BeatCaptureListener(collector).onWaveFormDataCapture(null, ByteArray(1024), 0)
        assertTrue(MusicStateHolder.waveform.value.joinToString(), MusicStateHolder.waveform.value.all { it > 0.4f && it < 0.5f })
    }

    /** J8, J10: the pane in the app's settings, its tabs, and the local lyrics folder picked. */
    @Test
    fun lyricsPaneOpensInTheAppsSettings() {
        val (screen, pane) = openPane()
        assertEquals(0, pane.tab)
        assertNotNull(pane.lyricStatusView)
        screen.click("on second display")
        assertEquals(2, pane.tab)
        screen.click("Floating lyrics")
        assertEquals(1, pane.tab)
        // The window style pick (ListSectionHandler 0) stores the picked style.
        row(pane, R.string.lyrics_row_style).performClick()
        val styles = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        styles.listView.performItemClick(styles.listView, WindowStyle.COMPACT.ordinal, 0)
        assertEquals(WindowStyle.COMPACT, settings.getOverlayStyle())

        // J13: the Custom style's row opens the layout editor; tray taps place blocks, a tap on a
        // placed block returns it to the tray, a drag moves it; Done saves what the window's style reads.
        settings.setOverlayStyle(WindowStyle.CUSTOM)
        pane.rebuild()
        row(pane, R.string.lyrics_row_edit_layout).performClick()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == LayoutEditorActivity::class.java.name }
        val editor = Robolectric.buildActivity(LayoutEditorActivity::class.java, started).setup().get()
        assertEquals(listOf("Progress", "Controls", "Beat"), views(editor.tray, TextView::class.java).map { it.text.toString() })
        tapText(editor.tray, "Beat")
        val cover = views(editor.canvas, TextView::class.java).first { it.text == "Cover" }
        touch(cover, MotionEvent.ACTION_DOWN, 5f, 5f); touch(cover, MotionEvent.ACTION_UP, 5f, 5f)
        val title = views(editor.canvas, TextView::class.java).first { it.text == "Title" }
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 85f, MotionEvent.ACTION_UP to 85f)) touch(title, action, x, 5f)
        assertEquals(listOf("Cover", "Progress", "Controls"), views(editor.tray, TextView::class.java).map { it.text.toString() })
        views(editor.window.decorView, TextView::class.java).first { it.text == app.getString(R.string.done) }.performClick()
        val blocks = AppHelpers.buildOverlayStyle(settings).customLayout!!.blocks.items.map { it as BlockSpec }
        assertEquals(listOf(false, true, true, false, false, true), blocks.map { it.visible })
        assertEquals(72f + 80f / app.resources.displayMetrics.density, blocks[1].x, 0.01f)
        // A saved text that is no block array reads as no layout; a block of no known type is skipped.
        assertNull(Toolkit.parseCustomLayout("{}"))
        assertEquals(listOf(BlockSpec(BlockType.BEAT, 1f, 0f, 0f, 0f, true)), Toolkit.parseCustomLayout("""[{"type":"X"},{"type":"BEAT","x":1}]""")!!.blocks.items)

        val general = pane.apply { tab = 0; rebuild() }
        row(general, R.string.lyrics_row_local_dir).performClick()
        val activity = general.context.let { c -> generateSequence(c) { (it as? android.content.ContextWrapper)?.baseContext }.first { it is Activity } } as Activity
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        val dir = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ALyrics")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(dir))
        idle()
        assertEquals(dir.toString(), settings.prefs.getString("local_lyrics_dir_uri", null))
    }

    /** J5, J11: the pane's floating-lyrics switch starts the floating window; it shows its window and cover. */
    @Test
    fun overlaySwitchStartsTheFloatingWindow() {
        ShadowSettings.setCanDrawOverlays(true)
        MusicStateHolder.setSource(null)
        settings.prefs.edit().putInt("overlay_x", 70).putInt("overlay_y", 90).commit()
        val (_, pane) = openPane()
        (row(pane, R.string.lyrics_row_overlay).getChildAt(1) as MaterialSwitch).isChecked = true
        val started = startedServices().first { it.component == ComponentName(app, FloatingWindowService::class.java) }
        assertTrue(settings.isMasterOverlayEnabled)
        val controller = Robolectric.buildService(FloatingWindowService::class.java, started).create()
        try {
            val service = controller.get()
            idle()
            assertTrue(service.overlayRoot!!.isAttachedToWindow)
            assertEquals(2038, service.overlayParams!!.type)
            assertEquals(70, service.overlayParams!!.x)
            assertEquals(90, service.overlayParams!!.y)
            assertLaterLyricsShown(service.overlayView!!)

            // J11: the playing track's cover is read, shown and kept in cacheDir/covers/<sha1>.img.
            val png = java.io.File(app.cacheDir, "cover.png")
            png.outputStream().use { android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            val uri = Uri.fromFile(png)
            MusicStateHolder.setMusicState(MusicState(packageName = "com.example.player", title = "Cover Song", coverUri = uri))
            val cached = java.io.File(app.cacheDir, "covers/" + AdbUtils.sha1Hex(uri.toString()) + ".img")
            val view = service.overlayView!!
            val cover = view.javaClass.getDeclaredField("cover").apply { isAccessible = true }
            waitFor { cached.exists() && cover.get(view) != null }
            assertTrue(cached.exists())
            assertNotNull(cover.get(view))

            // The floating tab's live-preview switch keeps the window while a track plays.
            val style = pane.apply { tab = 1; rebuild() }
            (row(style, R.string.lyrics_row_preview_live).getChildAt(1) as MaterialSwitch).isChecked = true
            MusicStateHolder.setMusicState(MusicState(packageName = "com.example.player", title = "Cover Song", isPlaying = true))
            idle()
            assertTrue(service.overlayRoot!!.isAttachedToWindow)
        } finally {
            controller.destroy()
        }
    }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
        idle()
    }

    private fun tapText(root: View, text: String) =
        views(root, TextView::class.java).first { it.text.toString().startsWith(text) }.performClick().also { idle() }

    /**
     * J6: a touch shows the window's settings button; a tap on it opens the quick panel beside the
     * window; its switches and colours are saved and restyle the window; close removes the panel.
     */
    @Test
    fun settingsButtonOpensTheQuickPanel() {
        ShadowSettings.setCanDrawOverlays(true)
        val controller = Robolectric.buildService(FloatingWindowService::class.java).create()
        try {
            val service = controller.get()
            val view = service.overlayView!!
            touch(view, 0, 5f, 5f)
            touch(view, 1, 5f, 5f)
            assertTrue(view.settingsBtnShown)
            view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)))
            val button = view.settingsBtnRect
            assertFalse(button.isEmpty)
            touch(view, 0, button.centerX(), button.centerY())
            touch(view, 1, button.centerX(), button.centerY())
            val panel = service.settingsPanel as app.cover.OverlaySettingsView
            assertTrue(panel.isAttachedToWindow)

            tapText(panel, app.getString(R.string.lyrics_row_bold))
            assertTrue(settings.prefs.getBoolean("overlay_lyric_bold", false))
            assertTrue(view.config!!.lyricBold)

            tapText(panel, app.getString(R.string.lyrics_row_bg_color))
            assertEquals(1, panel.page)
            tapText(panel, app.getString(R.string.lyrics_theme_night))
            tapText(panel, app.getString(R.string.quick_reset))
            assertEquals(0, panel.page)
            assertEquals(0, settings.prefs.getInt("overlay_bg_color_night", 5))

            tapText(panel, app.getString(R.string.quick_close))
            assertNull(service.settingsPanel)
            assertFalse(panel.isAttachedToWindow)
        } finally {
            controller.destroy()
            idle()
        }
    }

    /** J7: the pane's second-display switch starts the second display's window on the other display. */
    @Test
    fun secondDisplaySwitchShowsLyricsOnTheOtherDisplay() {
        ShadowSettings.setCanDrawOverlays(true)
        val id = ShadowDisplayManager.addDisplay("w1280dp-h480dp")
        MusicStateHolder.setSource(null)
        val (_, pane) = openPane()
        (row(pane, R.string.lyrics_row_secondary).getChildAt(1) as MaterialSwitch).isChecked = true
        val started = startedServices().first { it.component == ComponentName(app, SecondaryDisplayService::class.java) }
        val controller = Robolectric.buildService(SecondaryDisplayService::class.java, started).create()
        try {
            val service = controller.get()
            idle()
            assertEquals(id, service.display!!.displayId)
            assertTrue(service.overlayView!!.isAttachedToWindow)
            assertLaterLyricsShown(service.overlayView!!)

            // A drag on the second-display tab's position pad moves the window (6 dp a pixel) and saves its place.
            val pad = pane.apply { tab = 2; rebuild() }.let { it.getChildAt(it.childCount - 1) }
            touch(pad, MotionEvent.ACTION_DOWN, 0f, 0f)
            touch(pad, MotionEvent.ACTION_MOVE, 10f, 5f)
            assertEquals(AdbUtils.dpToPx(app, 60), service.overlayParams!!.x)
            assertEquals(listOf(60, 30), listOf(settings.prefs.getInt("secondary_x_dp", 0), settings.prefs.getInt("secondary_y_dp", 0)))
            val again = Robolectric.buildService(SecondaryDisplayService::class.java, started).create()
            idle()
            assertEquals(AdbUtils.dpToPx(app, 30), again.get().overlayParams!!.y)
            again.destroy()
        } finally {
            // Its window on the other display would outlive the display (removed after the test).
            controller.destroy()
            idle()
        }
    }

    /** The custom style draws its visible blocks at their saved places (dp), not the standard layout. */
    @Test
    fun customStyleDrawsItsBlocksWhereSaved() {
        settings.setOverlayStyle(WindowStyle.CUSTOM)
        settings.prefs.edit().putString("custom_layout_json", Toolkit.customLayoutJson(listOf(
            BlockSpec(BlockType.LYRICS, 0f, 0f, 200f, 50f, true), BlockSpec(BlockType.CONTROLS, 100f, 50f, 120f, 40f, true),
            BlockSpec(BlockType.COVER, 300f, 0f, 80f, 80f, false)))).commit()
        val view = LyricsView(app).apply { setConfig(AppHelpers.buildOverlayStyle(settings)) }
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val d = app.resources.displayMetrics.density
        assertEquals(Math.round(220 * d).toFloat(), view.measuredWidth.toFloat(), 1f)
        assertEquals(160 * d, view.controlRects!![1]!!.centerX(), 1f)
        assertEquals(70 * d, view.controlRects!![1]!!.centerY(), 1f)
    }

    /** Without the overlay permission the switch asks for it, stays off and starts nothing. */
    @Test
    fun overlaySwitchWithoutPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false)
        settings.prefs.edit().putBoolean("master_overlay_enabled", false).commit()
        val (_, pane) = openPane()
        val sw = row(pane, R.string.lyrics_row_overlay).getChildAt(1) as MaterialSwitch
        sw.isChecked = true
        assertFalse(settings.isMasterOverlayEnabled)
        assertEquals(app.getString(R.string.need_overlay_permission), ShadowToast.getTextOfLatestToast())
        assertFalse(sw.isChecked)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION })
        assertTrue(startedServices().none { it.component?.className == FloatingWindowService::class.java.name })
    }

    /** J4: the pane's rematch row fetches the playing track's lyrics again. */
    @Test
    fun rematchRowFetchesAgain() {
        val (screen, pane) = openPane()
        MusicStateHolder.setMusicState(MusicState(packageName = "com.example.player", title = "测试之歌", artist = "样例歌手", durationMs = 180000))
        // The track change starts the automatic match: let it finish before the rematch.
        screen.waitFor { MusicStateHolder.lyricLine.value.startsWith("已匹配：") }
        LyricServer.REQUESTS.clear()
        row(pane, R.string.lyrics_row_rematch).performClick()
        screen.waitFor { MusicStateHolder.lyricLine.value.startsWith("已重新匹配：") }
        assertEquals("这是第一句歌词", MusicStateHolder.source.value!!.track!!.lines[0].text)
        assertTrue(LyricServer.REQUESTS.isNotEmpty())
    }

    /**
     * J9, J3: the floating window's double tap opens the lyrics app's MainActivity with the manual
     * search; a blank title is refused, a title searches and is remembered.
     */
    @Test
    fun doubleTapOpensManualSearch() {
        val intent = Intent(app, com.fenvevia.vshow.MainActivity::class.java)
            .putExtra("extra_from_overlay", true).putExtra("extra_auto_search", true)
        Robolectric.buildActivity(com.fenvevia.vshow.MainActivity::class.java, intent).setup()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val inputs = views(dialog.window!!.decorView, android.widget.EditText::class.java)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.manual_search_title_required), ShadowToast.getTextOfLatestToast())
        assertNull(settings.prefs.getString("last_manual_title", null))

        inputs[0].setText(" 测试之歌 ")
        inputs[1].setText("样例歌手")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("测试之歌", settings.prefs.getString("last_manual_title", null))
        waitFor { MusicStateHolder.lyricLine.value.startsWith("手动匹配：") }
        assertTrue(MusicStateHolder.lyricLine.value, MusicStateHolder.lyricLine.value.startsWith("手动匹配："))
        assertEquals("这是第一句歌词", MusicStateHolder.source.value!!.track!!.lines[0].text)
    }

    @Test
    fun lrcRulesAsTheFetchPathParsesThem() {
        // Plain LRC: metadata dropped, [offset] added to the stamps after it, a line with two stamps
        // shown at both, fractions scaled by length, lines sorted.
        val plain = LrcParser.parseLrc("[ti:T]\n[offset:500]\n[00:10.00][00:01.5]Chorus\n[01:02.345]Last\n[00:03.00]\n")!!
        assertEquals(500L, plain.offset)
        assertEquals(listOf(2000L, 10500L, 62845L), plain.lines.map { it.timeMs })
        assertEquals(listOf("Chorus", "Chorus", "Last"), plain.lines.map { it.text })

        // Word-timed lyrics from the Douyin source: word times are relative to their line.
        val words = fetch(MusicState(title = "Word by Word", artist = "Sample Band", mediaId = "1003"))!!
        assertEquals(LyricSourceType.QISHUI, words.source)
        val first = words.track!!.lines[0]
        assertEquals("Word by word", first.text)
        assertEquals(listOf(1000L to 1400L, 1400L to 1800L, 1800L to 2500L), first.words!!.map { it.startMs to it.endMs })
        assertEquals(4000L, words.track!!.lines[1].timeMs)
    }

    @Test
    fun noMatchGivesNoLyricsAndNoCacheEntry() {
        val before = cache.dir.list()?.size ?: 0
        assertNull(fetch(MusicState(title = "Unknown Tune", artist = "Nobody", durationMs = 1000)))
        assertEquals(before, cache.dir.list()?.size ?: 0)
    }

    @Test
    fun serverDownServesCachedLyricsOnly() {
        val song = MusicState(title = "测试之歌", artist = "样例歌手", durationMs = 180000)
        val online = fetch(song)!!
        assertTrue(!online.fromCache)
        assertEquals("This is the first line", online.translationTrack!!.lines[0].text)

        LyricServer.stop()
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            val cached = fetch(song)!!
            assertTrue(cached.fromCache)
            assertEquals(online.source, cached.source)
            assertEquals(online.track, cached.track)
            assertNull(fetch(MusicState(title = "Night Drive", artist = "The Stand-ins", durationMs = 1)))
        } finally {
            System.clearProperty(HttpHelper.BASE_URL_PROPERTY)
        }
    }
}
