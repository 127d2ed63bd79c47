package app.matchers

import app.lyrics3.JsonNameExtractor
import app.lyrics3.KuwoHit as LyricCandidate
import org.json.JSONObject

/**
 * Field selectors for lyric search hits (duration in ms, title, artist), chosen by [mode]:
 * 8-10 Kugou, 11-13 Kuwo, 14-16 Netease, 17-19 QQ Music.
 */
class FieldSelector(
    private val mode: Int
) : (Any?) -> Any? {
    /**
     * Each mode expects its own p1 type; a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            8 -> {
                val item2 = p1 as JSONObject
                // "duration" is multiplied by 1000 into milliseconds, e.g. 215 gives 215000; a
                // missing value gives 0.
                return item2.optLong("duration") * 1000L
            }
            9 -> return (p1 as JSONObject).optString("songname", "")
            10 -> return (p1 as JSONObject).optString("singername", "")
            11 -> return (p1 as LyricCandidate).durationMs
            12 -> return (p1 as LyricCandidate).title
            13 -> return (p1 as LyricCandidate).artist
            14 -> {
                val item2 = p1 as JSONObject
                // optLong gives 0 when "dt" is missing or not a number.
                return item2.optLong("dt")
            }
            15 -> return (p1 as JSONObject).optString("name", "")
            16 -> {
                val item = p1 as JSONObject
                // A missing "artists" array gives an empty string; names are joined with "/", e.g.
                // "A/B".
                val items = item.optJSONArray("artists")
                var result = ""
                if (items != null) {
                    val size = items.length()
                    val indices = 0 until size
                    val join = indices.joinToString("/", transform = JsonNameExtractor(items, 0))
                    result = join
                }
                return result
            }
            17 -> return (p1 as JSONObject).optLong("interval") * 1000L
            18 -> return (p1 as JSONObject).optString("songname", "")
            19 -> {
                val item3 = p1 as JSONObject
                val singers = item3.optJSONArray("singer")
                var result = ""
                if (singers != null) {
                    result = (0 until singers.length()).joinToString("/", transform = JsonNameExtractor(singers, 1))
                }
                return result
            }
            else -> throw IllegalArgumentException("field selector mode $mode")
        }
    }
}
