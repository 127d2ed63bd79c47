/*
 * Clears the source and fetches again for the given track with freshly read settings and the last
 * flag set to true.
 */
package app.lyrics2

import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings

/**
 * 重新匹配：用当前曲目再次搜索歌词（最后一个参数为 true）。
 */
suspend fun rematchCoroutine(musicState: MusicState) {
    MusicStateHolder.setSource(null)
    val settings = OverlaySettings.styleParser.getDatabase(VocabLookup.appContext)
    val hit = LyricFetcher.fetch(musicState, settings, VocabLookup.cache, true)
    if (hit != null) {
        MusicStateHolder.setSource(hit)
        // Unlike the automatic match, this line does not consult fromCache and always says online.
        MusicStateHolder.setLyricLine("已重新匹配：${hit.source.name}（在线）")
    } else {
        MusicStateHolder.setLyricLine("未找到歌词，可尝试更换词库后长按重试")
    }
}
