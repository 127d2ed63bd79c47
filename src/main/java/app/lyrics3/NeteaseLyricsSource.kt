package app.lyrics3

import app.lyrics.MusicState
import app.matching.pickBest
import app.net.HttpHelper
import app.matchers.FieldSelector
import app.util.formatDisplayText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Netease Cloud Music lyrics: a song search (hits {id, name, artists:[{name}], dt ms}), the best
 * hit picked, then its lyric ({lrc:{lyric}, tlyric:{lyric}}).
 */
internal object NeteaseLyricsSource : LyricSource {
    override val type = LyricSourceType.NETEASE

    private val requestHeaders = mapOf(
        "Referer" to "https://music.163.com/",
        "Accept" to "application/json, text/plain, */*",
    )

    fun fetch(track: MusicState): LyricsDocument? {
        val query = HttpHelper.encode(formatDisplayText(track))
        val searchBody = HttpHelper.get(
            "https://music.163.com/api/search/get/web?s=$query&type=1&offset=0&limit=10",
            requestHeaders,
        ) ?: return null
        val songs = runCatching { JSONObject(searchBody).getJSONObject("result").getJSONArray("songs") }
            .getOrNull() ?: return null
        if (songs.length() == 0) return null
        val best = (0 until songs.length()).map { songs.getJSONObject(it) }.pickBest(
            track,
            FieldSelector(14),
            FieldSelector(15),
            FieldSelector(16),
        ) ?: return null
        val id = best.optLong("id")
        if (id <= 0L) return null
        val lyricBody = HttpHelper.get(
            "https://music.163.com/api/song/lyric?id=$id&lv=1&tv=-1",
            requestHeaders,
        ) ?: return null
        val json = runCatching { JSONObject(lyricBody) }.getOrNull() ?: return null
        val lyric = json.optJSONObject("lrc")?.optString("lyric", "").orEmpty()
        if (lyric.isBlank()) return null
        val tran = json.optJSONObject("tlyric")?.optString("lyric", "").orEmpty()
        return LyricsDocument(lyric, tran.takeIf { it.isNotBlank() && it != lyric })
    }

    override suspend fun fetchLyrics(track: MusicState): LyricsDocument? =
        withContext(Dispatchers.IO) { fetch(track) }
}
