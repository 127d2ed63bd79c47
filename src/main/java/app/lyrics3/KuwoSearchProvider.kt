/*
 * Registers Kuwo as a DoseSettings source. parseHits turns Kuwo search JSON into KuwoHit values,
 * and KuwoLyricFetch relies on it for its search step. fetchLyrics runs that fetch on the IO
 * dispatcher.
 */
package app.lyrics3

import app.lyrics.MusicState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object KuwoSearchProvider : DoseSettings {

    override val type: OverlayView = OverlayView.KUWO

    // Accepts either an object holding an "abslist" array or a bare array of hits.
    fun parseHits(json: String): List<KuwoHit>? {
        val abs = runCatching { org.json.JSONObject(json) }.getOrNull()
        // Text that parses as an object without abslist is re-parsed as an array, and null is
        // returned when that also fails.
        val list = if (abs != null && abs.has("abslist")) abs.getJSONArray("abslist")
                   else runCatching { org.json.JSONArray(json) }.getOrNull() ?: return null

        return (0 until list.length()).map { i ->
            list.getJSONObject(i)
        }.mapNotNull { jo ->
            val rid = jo.optString("MUSICRID", "")
            // Hits with a blank MUSICRID are skipped, so a list holding only such entries yields
            // an empty list, not null.
            if (rid.isBlank()) return@mapNotNull null
            val name = jo.optString("SONGNAME", "")
            val artist = jo.optString("ARTIST", "")
            val durationStr = jo.optString("DURATION", "")
            // "3:25" and "205" both give 205000 ms, and blank or unparsable parts count as 0.
            val durationMs = if (durationStr.isBlank()) 0L
            else durationStr.split(":").let { parts ->
                if (parts.size == 2)
                    (parts[0].toLongOrNull() ?: 0L) * 60_000L + (parts[1].toLongOrNull() ?: 0L) * 1_000L
                else (durationStr.toLongOrNull() ?: 0L) * 1_000L
            }
            KuwoHit(rid, name, artist, durationMs)
        }
    }

    override suspend fun fetchLyrics(query: MusicState): LyricsDocument? {
        return withContext(Dispatchers.IO) {
            KuwoLyricFetch(query).fetch(this)
        }
    }
}
