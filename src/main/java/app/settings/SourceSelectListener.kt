/*
 * Handles a choice made by index into the items list. Action 0 reads the item as a FontSpec and
 * stores its key as the overlay lyric font. Action 1 stores a numeric display id and, if the
 * secondary overlay is enabled, stops and restarts SecondaryDisplayService. Any other action
 * stores the item as the lyric source key and requests a rematch. An index outside items throws
 * before anything is stored.
 */
package app.settings

import android.content.Intent
import app.blindspot.callbacks.OneArgFunction
import app.core.IntPrefs
import app.edit.PrefEdits
import app.lyrics3.LocalLyricsSource
import app.cover.FontSpec
import com.fenvevia.vshow.MainActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService
import java.util.ArrayList

class SourceSelectListener(
    private val activity: MainActivity,
    private val items: ArrayList<Any?>,
    private val action: Int
) : OneArgFunction {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> { val v = value as Int; activity.prefs.setOverlayLyricFont((items[v] as FontSpec).key); activity.restoreScrollPosition() }
            // Unlike the other branches this one does not restore the scroll position; when the
            // secondary overlay is off, only the id is saved and no service call is made.
            1 -> { val v = value as Int; IntPrefs.putInt(activity.prefs.sharedPrefs, "secondary_display_id", (items[v] as Number).toInt()); if (activity.prefs.isSecondaryOverlayEnabled()) { activity.stopService(Intent(activity, SecondaryDisplayService::class.java)); activity.startForegroundService(Intent(activity, SecondaryDisplayService::class.java)) } }
            else -> { val v = value as Int; PrefEdits.putString(activity.prefs.sharedPrefs, "lyric_source_key", items[v] as String); activity.prefs.setRematchRequested(true); activity.restoreScrollPosition(); if (items[v] == "local") { LocalLyricsSource.init(activity); activity.prefs.setRematchRequested(true); activity.restoreScrollPosition() } }
        }
    }
}
