/*
 * Clears the lyric source and fetches with a false flag, like the automatic match, but the status
 * lines name the search word instead of cache or online.
 */
package app.lyrics2

import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings

/**
 * 手动匹配：用手动构造的曲目搜索歌词，找到后更新歌词源。
 */
suspend fun manualMatchCoroutine(musicState: MusicState, word: String) {
    MusicStateHolder.setSource(null)
    // Settings are read fresh from stored preferences rather than passed in by the caller.
    val settings = OverlaySettings.styleParser.getDatabase(VocabLookup.appContext)
    val hit = LyricFetcher.fetch(musicState, settings, VocabLookup.cache, false)
    if (hit != null) {
        MusicStateHolder.setSource(hit)
        MusicStateHolder.setLyricLine("手动匹配：${hit.source.name}")
    } else {
        MusicStateHolder.setLyricLine("未找到「$word」的歌词，可更换词库后重试")
    }
}
