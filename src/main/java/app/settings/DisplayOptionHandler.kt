/*
 * Turns a list selection into a stored preference. The Int argument indexes into items, and mode
 * decides what happens next. In mode 0 the entry is saved as a lyric source string and a rematch
 * and refresh are requested. In any other mode the entry is saved as a display id, and the
 * secondary display service is bounced if that overlay is enabled.
 */
package app.settings

import android.content.Intent
import app.lyrics3.LocalLyricsSource
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import helpers.ErrorLogHelper
import util.TextJoiner

/**
 * Applies an entry picked from a list.
 * Mode 0 stores the lyric source, any other mode stores the secondary display id.
 */
class DisplayOptionHandler(
    private val owner: LyricsPane,
    private val items: ArrayList<Any?>,
    private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // p1 must be an Int index inside items; a different type or an out-of-range index throws
        // before anything is stored.
        val which = p1 as Int
        when (mode) {
            0 -> {
                val prefs = owner.settings.prefs
                val key = "lyric_source_key"
                val value = items.get(which) as String
                TextJoiner.putString(prefs, key, value)
                val settings = owner.settings
                settings.setRematchRequested(true)
                LyricsPane.requestOverlayRefresh()
                // Picking local also initialises the local lyric store, then requests the rematch
                // and refresh a second time, so a local pick triggers two refreshes with the later
                // one after init.
                if (items.get(which) == "local") {
                    val context = owner.context
                    LocalLyricsSource.init(context)
                    settings.setRematchRequested(true)
                    LyricsPane.requestOverlayRefresh()
                }
                return Unit
            }
            else -> {
                val prefs = owner.settings.prefs
                val key = "secondary_display_id"
                // Entries in this mode must be Numbers; toInt truncates any fractional part before
                // the id is stored.
                val new = items.get(which) as Number
                val value = new.toInt()
                ErrorLogHelper.putInt(prefs, key, value)
                if (owner.settings.isSecondaryOverlayEnabled()) {
                    // Restart the service so it moves to the newly chosen display
                    val context = owner.context
                    // Stopping before starting matters, because starting an already running
                    // service would not restart it.
                    context.stopService(Intent(context, SecondaryDisplayService::class.java))
                    context.startForegroundService(Intent(context, SecondaryDisplayService::class.java))
                }
                return Unit
            }
        }
    }
}
