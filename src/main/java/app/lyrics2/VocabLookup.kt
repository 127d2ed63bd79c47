/*
 * Starts lyric matches on the main dispatcher, keeping one job reference and cancelling it before
 * each new automatic, manual or rematch launch. init must run first: it sets the context and cache
 * read by the match coroutines and launches the two long-lived flow collectors. Automatic matches
 * are deduplicated by track key, manual searches build a track from user input, and rematch reuses
 * the holder's current state.
 */
package app.lyrics2

import android.content.Context
import app.cache.WordCache
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.lyrics3.LocalLyricsSource
import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 根据 [MusicStateHolder] 中的 [MusicState] 匹配歌词，
 * 找到的歌词通过 [MusicStateHolder.setSource] 更新。
 */
object VocabLookup {

    /**
     * With a SupervisorJob, a failing match child does not cancel the scope or the collectors
     * launched in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    /**
     * Key of the last track an automatic match started for; reset to null when the no-track grace
     * period runs out.
     */
    private var lastWord: String? = null

    lateinit var appContext: Context
    lateinit var cache: WordCache

    // 最近一次有曲目信息的时刻（用于 5 秒宽限）
    private var lastTime: Long = 0L

    fun init(app: Application) {
        appContext = app.applicationContext
        cache = WordCache(appContext)
        // The local folder source needs its context from the start, not only after a source pick.
        LocalLyricsSource.init(appContext)
        // 持续收集音乐状态流和事件流
        scope.launch { clearMatchCoroutine() }
        scope.launch { reloadMatchCoroutine() }
    }

    /**
     * 曲目 key 变化时重新匹配；force 为 true 且设置中请求了重新匹配时，即使 key 没变也重新匹配。
     */
    fun onMatchChanged(musicState: MusicState, force: Boolean) {
        val now = System.currentTimeMillis()
        val settings = OverlaySettings.styleParser.getDatabase(appContext)
        // The source is cleared only when the last call with track info was over 5000 ms ago, e.g.
        // lastTime 10000 keeps it at now 14000 but clears it at 15001; since lastTime starts at 0,
        // an early call without track info clears at once.
        if (!musicState.hasTrackInfo()) {
            // 没有曲目信息超过 5 秒才清除当前歌词源
            if (now - lastTime > 5000) {
                lastWord = null
                MusicStateHolder.setSource(null)
            }
            return
        }
        lastTime = now
        val id = musicState.buildKey()
        // rematch_requested：请求过重新匹配时绕过 key 去重
        if ((force && settings.prefs.getBoolean("rematch_requested", false)) ||
            (id != null && id != lastWord)
        ) {
            // The flag is reset before launching, so a forced request triggers one match; when
            // forced and requested, a null key also matches.
            settings.setRematchRequested(false)
            lastWord = id
            job?.cancel(null)
            job = scope.launch { autoMatchCoroutine(musicState, settings) }
        }
    }

    /** 手动搜索：按输入构造曲目并匹配歌词 */
    fun searchManually(word: String, vocabName: String) {
        if (word.isBlank()) return
        val t = word.trim()
        val v = vocabName.trim()
        val vocab = if (v.isBlank()) null else v
        val now = System.currentTimeMillis()
        // 手动搜索时构造一份 MusicState
        val fake = MusicState(
            null,
            t,
            vocab,
            null,
            0L,
            0L,
            1.0f,
            false,
            null,
            positionUpdatedAt = now,
            sessionId = "manual|$word|$vocabName",
        )
        // Manual searches skip the key check and the track-info check, and replace any running
        // match.
        job?.cancel(null)
        job = scope.launch { manualMatchCoroutine(fake, word) }
    }

    /** 重新匹配：用当前曲目重新搜索歌词 */
    @JvmStatic
    fun rematchCurrent() {
        val musicState = MusicStateHolder.musicState.value
        if (!musicState.hasTrackInfo()) return
        job?.cancel(null)
        job = scope.launch { rematchCoroutine(musicState) }
    }
}
