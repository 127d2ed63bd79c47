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
    /**
     * Each mode expects its own p1 type; a mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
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
            // The Pair's first value is truncated to an Int, e.g. 3.7 gives "3".
            20 -> return ((p1 as Pair<*, *>).first as Number).toInt().toString()
            22 -> return ((p1 as Pair<*, *>).first as Number).toInt().toString()
            28 -> {
                val display = p1 as Display
                // Id and quoted name, e.g. id 2 named X gives 2:"X".
                return display.displayId.toString() + ":\"" + display.name + "\""
            }
        }
    }
}
