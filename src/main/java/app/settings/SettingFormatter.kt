/*
 * Maps one value to a label, a field, or a side effect, with mode fixing both the input type and
 * the result. Slider labels truncate a Float. JSON and candidate selectors read a single field,
 * falling back to empty or zero. Modes 23 to 26 push an Int into the cluster projection's text
 * views, and the fallback branch drives the current media controller. Results come back as Any?,
 * so callers cast them to what their mode yields.
 */
package app.settings

import android.view.Display
import app.blindspot.BlindSpotWindow
import app.cluster.ClusterProjectionHelper
import app.cluster.SourceMode
import app.cover.MediaControl
import app.lyrics.MusicStateHolder
import app.lyrics3.JsonNameExtractor
import app.lyrics3.KuwoHit as LyricCandidate
import app.options.OptionItem
import org.json.JSONObject

/**
 * Value labels for settings, field selectors for lyric search results,
 * climate text updates and media control actions, chosen by [mode].
 */
class SettingFormatter(
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            3 -> {
                // Truncates before formatting, so 16.8 gives 16 sp.
                val p1ToFloat = (p1 as Float).toInt()
                return String.format("%d sp", p1ToFloat)
            }
            16 -> {
                val item = p1 as JSONObject
                val items = item.optJSONArray("artists")
                // A missing artists array yields an empty string, and an empty array also joins to
                // empty.
                var result = ""
                if (items != null) {
                    val size = items.length()
                    val indices = 0 until size
                    // Each index goes through JsonNameExtractor, and the results are joined with a
                    // slash, so three entries give a/b/c.
                    val join = indices.joinToString("/", transform = JsonNameExtractor(items, 0))
                    result = join
                }
                return result
            }
            6 -> {
                val p1ToFloat2 = (p1 as Float).toInt()
                return String.format("%d", p1ToFloat2)
            }
            14 -> {
                val item2 = p1 as JSONObject
                // optLong gives 0 when dt is absent or not numeric; the value is returned
                // unscaled, unlike modes 8 and 17.
                return item2.optLong("dt")
            }
            27 -> return (p1 as SourceMode).key
            21 -> return (p1 as BlindSpotWindow).removeWindow()
            7 -> return (p1 as OptionItem).label
            24 -> {
                (p1 as Int).let { ClusterProjectionHelper.tempView?.text = "\u6e29\u5ea6 $it" }
                return Unit
            }
            23 -> {
                (p1 as Int).let { ClusterProjectionHelper.tempView?.text = "\u6e29\u5ea6 $it" }
                return Unit
            }
            26 -> {
                (p1 as Int).let { ClusterProjectionHelper.fanView?.text = "\u98ce\u91cf $it" }
                return Unit
            }
            25 -> {
                (p1 as Int).let { ClusterProjectionHelper.fanView?.text = "\u98ce\u91cf $it" }
                return Unit
            }
            8 -> {
                val item2 = p1 as JSONObject
                // A duration of 215 becomes 215000, and a missing field gives 0.
                return item2.optLong("duration") * 1000L
            }
            0 -> return String.format("%d sp", (p1 as Float).toInt())
            1 -> return (p1 as Float).toInt().toString()
            // The sign is always printed: 120.0 gives +120 ms and -45.9 gives -45 ms.
            2 -> return String.format("%+d ms", (p1 as Float).toInt())
            4 -> return (p1 as Float).toInt().toString()
            5 -> return String.format("%+d ms", (p1 as Float).toInt())
            9 -> return (p1 as JSONObject).optString("songname", "")
            10 -> return (p1 as JSONObject).optString("singername", "")
            11 -> return (p1 as LyricCandidate).durationMs
            12 -> return (p1 as LyricCandidate).title
            13 -> return (p1 as LyricCandidate).artist
            15 -> return (p1 as JSONObject).optString("name", "")
            17 -> return (p1 as JSONObject).optLong("interval") * 1000L
            18 -> return (p1 as JSONObject).optString("songname", "")
            19 -> {
                val item3 = p1 as JSONObject
                val singers = item3.optJSONArray("singer")
                var result = ""
                if (singers != null) {
                    // Singers are joined like artists in mode 16, but with 1 as the second
                    // JsonNameExtractor argument.
                    result = (0 until singers.length()).joinToString("/", transform = JsonNameExtractor(singers, 1))
                }
                return result
            }
            20 -> return ((p1 as Pair<*, *>).first as Number).toInt().toString()
            22 -> return ((p1 as Pair<*, *>).first as Number).toInt().toString()
            28 -> {
                val display = p1 as Display
                // An id of 2 with the name X gives 2:"X".
                return display.displayId.toString() + ":\"" + display.name + "\""
            }
            else -> {
                val action = p1 as MediaControl
                // A null controller turns every action into a no-op through the safe calls.
                val controller = MusicStateHolder.mediaController.value
                // runCatching swallows any exception, including the one thrown for an unknown
                // ordinal, so the caller always gets Unit.
                runCatching {
                    // 0 = previous, 1 = play/pause, 2 = next; 3 needs no transport action
                    when (action.ordinal) {
                        0 -> controller?.transportControls?.skipToPrevious()
                        // Toggling follows MusicStateHolder's playing flag: when it is true the
                        // player pauses, otherwise it plays.
                        1 -> if (MusicStateHolder.musicState.value.isPlaying) {
                            controller?.transportControls?.pause()
                        } else {
                            controller?.transportControls?.play()
                        }
                        2 -> controller?.transportControls?.skipToNext()
                        3 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                return Unit
            }
        }
    }
}
