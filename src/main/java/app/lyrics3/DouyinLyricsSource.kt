/*
 * Looks up lyrics through Douyin's web API and wraps them in a LyricsDocument. fetchByMusicId
 * loads the music detail JSON and finds a lyric URL in it. It then downloads the lyric text and,
 * when a translation URL is present, the translation as well. fetchLyrics runs its lookup on the
 * IO dispatcher.
 */
package app.lyrics3

import org.json.JSONObject as JsonObject
import app.lyrics.MusicState
import app.net.HttpHelper as HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object DouyinLyricsSource : DoseSettings {
    override val type = OverlayView.QISHUI

    private val requestHeaders = mapOf(
        "Referer" to "https://www.douyin.com",
        "Accept" to "application/json, text/plain, */*",
    )

    fun fetchByMusicId(musicId: String): LyricsDocument? {
        val body = HttpClient.get(
            "https://www.douyin.com/aweme/v1/web/music/detail/?music_id=$musicId",
            requestHeaders,
        ) ?: return null

        val root = runCatching { JsonObject(body) }.getOrNull() ?: return null
        // The music object may sit under either key, and music_info is tried first.
        val musicData = root.optJSONObject("music_info") ?: root.optJSONObject("music_data") ?: return null
        // lyric_yrc_url wins, and yrc_url is read only when the first is missing or blank.
        var lyricUrl = musicData.optString("lyric_yrc_url", "")
        if (lyricUrl.isBlank()) {
            lyricUrl = musicData.optString("yrc_url", "")
        }
        if (lyricUrl.isBlank()) return null

        val lyricText = HttpClient.get(lyricUrl, emptyMap())
        if (lyricText.isNullOrBlank()) return null

        val translationUrl = musicData.optString("translation_url", "").ifBlank { "" }
        // A missing or blank translation URL, a failed download or a blank body leaves the
        // translation null without dropping the lyrics.
        val translation = translationUrl
            .takeIf { it.isNotEmpty() }
            ?.let { HttpClient.get(it, emptyMap()) }
            ?.takeIf { it.isNotBlank() }
        return LyricsDocument(
            lyricsText = lyricText,
            translationText = translation,
        )
    }

    override suspend fun fetchLyrics(track: MusicState): LyricsDocument? =
        withContext(Dispatchers.IO) {
            fetchDouyinLyrics(track)
        }
}
