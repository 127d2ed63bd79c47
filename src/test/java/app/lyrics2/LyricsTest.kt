package app.lyrics2

import android.app.Application
import android.app.Notification
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import app.cache.LyricCache
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.lyrics.model.Lyrics
import app.lyrics3.LyricSourceType
import app.net.HttpHelper
import com.fenvevia.vshow.music.MusicReadService
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowSettings
import stubs.lyrics.LyricServer

/**
 * Lyrics: now playing, matching and fetching from the stand-in lyric server (stubs/lyrics/songs.json)
 * through HttpHelper's base-URL setting, LRC parsing, the floating window and the second display.
 */
@RunWith(RobolectricTestRunner::class)
class LyricsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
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

    /** The lyrics a window's view shows (LyricsView keeps them private). */
    private fun shown(view: Any) = view.javaClass.getDeclaredField("lyrics").apply { isAccessible = true }.get(view)

    /** With no lyrics at the start, lyrics matched later still reach the window. */
    private fun assertLaterLyricsShown(view: Any) {
        val lyrics = Lyrics(LrcParser.parseLrc("[00:01.00]Hello"), null, LyricSourceType.QQ, "k", false)
        MusicStateHolder.setSource(lyrics)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(lyrics, shown(view))
    }

    private fun fetch(state: MusicState) = runBlocking { LyricFetcher.fetch(state, settings, cache, false) }

    @Test
    fun mediaNotificationIsReadMatchedAndItsLyricsFetched() {
        VocabLookup.init(app)
        val service = Robolectric.buildService(MusicReadService::class.java).create().get()
        service.onListenerConnected()
        val n = Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Night Drive").setContentText("The Stand-ins")
            .setCategory(Notification.CATEGORY_TRANSPORT).build()
        service.onNotificationPosted(StatusBarNotification("com.example.player", "com.example.player", 1, null,
            Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()))

        var lyrics = MusicStateHolder.source.value
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            lyrics = MusicStateHolder.source.value
            if (lyrics != null) break
            Thread.sleep(50)
        }
        assertEquals("Night Drive", MusicStateHolder.musicState.value.title)
        assertEquals("com.example.player", MusicStateHolder.musicState.value.packageName)
        val lines = lyrics!!.track!!.lines
        assertEquals(listOf(1000L, 5500L, 10000L, 15250L), lines.map { it.timeMs })
        assertEquals("Headlights on the empty road", lines[0].text)
        assertTrue(MusicStateHolder.lyricLine.value, MusicStateHolder.lyricLine.value.startsWith("已匹配："))
        assertTrue(LyricServer.REQUESTS.isNotEmpty())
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
    fun floatingWindowServiceAddsItsWindow() {
        ShadowSettings.setCanDrawOverlays(true)
        MusicStateHolder.setSource(null)
        settings.prefs.edit().putInt("overlay_x", 70).putInt("overlay_y", 90).commit()
        val service = Robolectric.buildService(FloatingWindowService::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = service.overlayRoot
        assertNotNull(root)
        assertTrue(root!!.isAttachedToWindow)
        assertEquals(2038, service.overlayParams!!.type)
        assertEquals(70, service.overlayParams!!.x)
        assertEquals(90, service.overlayParams!!.y)
        assertLaterLyricsShown(service.overlayView!!)
    }

    @Test
    fun secondDisplayServiceShowsLyricsOnTheOtherDisplay() {
        val id = ShadowDisplayManager.addDisplay("w1280dp-h480dp")
        MusicStateHolder.setSource(null)
        settings.prefs.edit().putInt("secondary_x_dp", 10).commit()
        val service = Robolectric.buildService(SecondaryDisplayService::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(service.overlayView)
        assertEquals(id, service.display!!.displayId)
        assertTrue(service.overlayView!!.isAttachedToWindow)
        assertLaterLyricsShown(service.overlayView!!)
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
