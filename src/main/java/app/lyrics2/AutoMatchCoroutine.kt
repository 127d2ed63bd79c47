/*
 * Clears the lyric source, fetches lyrics for the track with the caller's settings and a false
 * flag, then sets the hit with a status line saying cache or online, or posts a not-found line.
 */
package app.lyrics2

import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings

/**
 * 自动匹配：按给定设置搜索歌词，找到后更新歌词源。
 */
suspend fun autoMatchCoroutine(musicState: MusicState, settings: OverlaySettings) {
    MusicStateHolder.setSource(null)
    val hit = LyricFetcher.fetch(musicState, settings, VocabLookup.cache, false)
    if (hit != null) {
        MusicStateHolder.setSource(hit)
        MusicStateHolder.setLyricLine("已匹配：${hit.source.name}（${if (hit.fromCache) "缓存" else "在线"}）")
    } else {
        MusicStateHolder.setLyricLine("未找到歌词，可尝试手动指定词库")
    }
}
