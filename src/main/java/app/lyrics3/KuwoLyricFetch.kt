/*
 * Fetches Kuwo lyrics in two requests. A search for the formatted query is parsed by
 * KuwoSearchProvider.parseHits, and TrackMatcher picks one hit. Then the song's detail JSON is
 * requested by its numeric id. The lrclist entries are rebuilt into LRC text, one "[mm:ss.xx]text"
 * line per non-empty lyric. Request or parse failures, no hits, or no usable lines give null.
 */
package app.lyrics3

import app.lyrics.MusicState
import app.matchers.FieldSelector
import app.net.HttpHelper
import app.matching.TrackMatcher
import app.util.formatDisplayText
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class KuwoLyricFetch(private val query: MusicState) {

    suspend fun fetch(scope: CoroutineScope): LyricsDocument? {
        val searchUrl = HttpHelper.fetchText(
            "http://search.kuwo.cn/r.s?client=kt&all=" + HttpHelper.encode(formatDisplayText(query)) +
                "&ft=music&itemset=web_2013&pn=0&rn=10&rformat=json&encoding=utf8",
            emptyMap()
        ) ?: return null
        // A thrown or null parse, an empty hit list, or pickBest choosing nothing all end the
        // fetch with null.
        val rid = runCatching {
            KuwoSearchProvider.parseHits(searchUrl)
        }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { hits ->
            (TrackMatcher.pickBest(
                hits,
                query,
                FieldSelector(11), FieldSelector(12), FieldSelector(13)
            ) as KuwoHit?)?.rid
        } ?: return null

        // Strips the MUSIC_ prefix, so MUSIC_12345 becomes 12345; a rid without the prefix is sent
        // unchanged.
        val detailUrl = HttpHelper.fetchText("http://m.kuwo.cn/newh5/singles/songinfoandlrc?musicId=" + rid.removePrefix("MUSIC_"), emptyMap()) ?: return null
        val lrcArray = runCatching {
            org.json.JSONObject(detailUrl).getJSONObject("data").getJSONArray("lrclist")
        }.getOrNull() ?: return null
        val content = buildString {
            for (index in 0 until lrcArray.length()) {
                val obj = lrcArray.getJSONObject(index)
                val timeString = obj.optString("time", "")
                val lineText = obj.optString("lineLyric", "").trim()
                // Entries whose trimmed text is empty are dropped even when they carry a time.
                if (lineText.isEmpty()) continue
                append('[')
                append(formatTimestamp(timeString))
                append(']')
                append(lineText)
                append('\n')
            }
        }
        if (content.isBlank()) return null
        return LyricsDocument(content, null)
    }

    // Turns the service's time field into an LRC "mm:ss.xx" stamp.
    private fun formatTimestamp(timeString: String): String {
        // Accepts three shapes with unparsable parts counted as 0. "1:05" gives 65000 ms. "12.5"
        // pads the fraction to 500 and gives 12500 ms. A bare "7" gives 7000 ms.
        val totalMs = when {
            ":" in timeString -> {
                val parts = timeString.split(":")
                ((parts[0].toLongOrNull() ?: 0L) * 60_000L + (parts[1].toLongOrNull() ?: 0L) * 1_000L)
            }

            "." in timeString -> {
                val parts = timeString.split(".")
                ((parts[0].toLongOrNull() ?: 0L) * 1_000L + (parts[1].padEnd(3, '0').take(3).toLongOrNull() ?: 0L))
            }

            else -> timeString.toLongOrNull()?.times(1_000L) ?: 0L
        }
        // Minutes are not wrapped into hours, so 3725000 ms prints as 62:05.00.
        val minutes = totalMs / 60_000L
        val seconds = (totalMs / 1_000L) % 60L
        // Milliseconds are truncated to hundredths, so 12500 ms gives 50 here.
        val centiseconds = (totalMs % 1_000L) / 10L
        // Locale.ROOT keeps ASCII digits whatever the device locale is.
        return String.format(Locale.ROOT, "%02d:%02d.%02d", minutes, seconds, centiseconds)
    }
}
