/*
 * Fetches lyrics from QQ Music in two requests. First it searches for the track's display text and
 * lets pickBest choose a song from the results. Then it queries the lyric by that song's songmid.
 * The lyric and translation fields go through Base64Decoder. A blank lyric, or any failed request
 * or parse, returns null.
 */
package app.lyrics3

import org.json.JSONObject as JsonObject
import app.matching.pickBest
import app.lyrics.MusicState
import app.matchers.FieldSelector as SettingFormatter
import app.net.HttpHelper as HttpClient
import app.util.formatDisplayText

internal class QqMusicLyricsFetcher {
    suspend fun fetch(track: MusicState): LyricsDocument? {
        val query = HttpClient.encode(formatDisplayText(track))
        val searchBody = HttpClient.get(
            "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?w=$query&format=json&p=1&n=10&cr=1&g_tk=5381",
            ActionHandler.requestHeaders,
        ) ?: return null

        // If any level of data.song.list is missing, the parse fails and null is returned.
        val songs = runCatching { JsonObject(searchBody).getJSONObject("data").getJSONObject("song").getJSONArray("list") }.getOrNull() ?: return null
        if (songs.length() == 0) return null

        val candidates = (0 until songs.length()).map { songs.getJSONObject(it) }
        val best = candidates.pickBest(
            track,
            SettingFormatter(17),
            SettingFormatter(18),
            SettingFormatter(19),
        ) ?: return null

        val songMid = best.optString("songmid", "")
        if (songMid.isBlank()) return null

        val lyricBody = HttpClient.get(
            "https://c.y.qq.com/lyric/fcgi-bin/fcg_query_lyric_new.fcg?songmid=$songMid&format=json&nobase64=1",
            ActionHandler.requestHeaders,
        ) ?: return null

        val lyricJson = runCatching { JsonObject(lyricBody) }.getOrNull() ?: return null
        val rawLyric = Base64Decoder.decodeJsonPayload(lyricJson.optString("lyric", ""))
        if (rawLyric.isBlank()) return null

        val tran = Base64Decoder.decodeJsonPayload(lyricJson.optString("trans", ""))
        // A translation identical to the lyric is treated as absent, so the same text is not
        // returned twice.
        val translation = if (tran.isBlank() || tran == rawLyric) null else tran
        return LyricsDocument(rawLyric, translation)
    }
}
