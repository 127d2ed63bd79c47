/*
 * Looks up lyrics on Kugou's mobile API in two requests. First a keyword search runs, and
 * TrackMatcher ranks its data.info entries against the query. Then a lyric lookup is keyed by the
 * chosen hit's hash, name and duration. A failed request, unparseable search JSON, no hits, a
 * blank hash or a blank lyric body returns null.
 */
package app.lyrics3

import app.lyrics.MusicState
import app.matchers.FieldSelector
import app.net.HttpHelper
import app.matching.TrackMatcher
import app.util.formatDisplayText
import kotlinx.coroutines.CoroutineScope

class KugouSearchFetch(private val query: MusicState) {

    suspend fun fetch(scope: CoroutineScope): LyricsDocument? {
        val searchUrl = HttpHelper.fetchText("http://mobilecdn.kugou.com/api/v3/search/song?format=json&keyword=" +
            HttpHelper.encode(formatDisplayText(query)) + "&page=1&pagesize=10&showtype=1", emptyMap()) ?: return null
        val infoArray = runCatching {
            org.json.JSONObject(searchUrl).getJSONObject("data").getJSONArray("info")
        }.getOrNull() ?: return null
        // Returning here keeps pickBest from being called with an empty list.
        if (infoArray.length() == 0) return null
        val selected = TrackMatcher.pickBest(
            (0 until infoArray.length()).map { infoArray.getJSONObject(it) },
            query,
            FieldSelector(8), FieldSelector(9), FieldSelector(10)
        ) as org.json.JSONObject? ?: return null
        val hash = selected.optString("hash", "")
        val songName = selected.optString("songname", "")
        if (hash.isBlank()) return null
        // optLong yields 0 when duration is absent; the value is multiplied by 1000 for
        // timelength, so 240 is sent as 240000.
        val duration = selected.optLong("duration")
        val lyricUrl = HttpHelper.fetchText(
            "http://m.kugou.com/app/i/krc.php?cmd=100&hash=$hash" +
                "&keyword=${HttpHelper.encode(songName)}&timelength=${duration * 1000L}",
            emptyMap()
        ) ?: return null
        val payload = lyricUrl.trimStart()
        var content = lyricUrl
        // The reply may be a JSON object or raw text, and only a leading "{" after whitespace
        // triggers extracting the content field. A parse failure there returns null.
        if (payload.startsWith("{")) {
            content = runCatching { org.json.JSONObject(lyricUrl).optString("content", "") }.getOrNull() ?: return null
        }
        // A blank body, whether raw or extracted, yields null.
        if (content.isBlank()) return null
        return LyricsDocument(content, null)
    }
}
