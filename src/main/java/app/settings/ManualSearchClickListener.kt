/*
 * Runs a manual search from a dialog that has a title field and an artist field. onClick trims
 * both fields and shows a toast when the title is blank. Otherwise it saves both values under
 * last_manual_title and last_manual_artist and then calls VocabLookup.searchManually. kind 0 takes
 * its context and prefs from a SettingsScreen host, and any other kind takes them from a
 * MainActivity.
 */
package app.settings

import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.Toast
import app.common.TextJoiner
import app.lyrics2.VocabLookup
import com.fenvevia.norririx.R
import com.fenvevia.vshow.MainActivity
import com.google.android.material.textfield.TextInputEditText

class ManualSearchClickListener(
    val titleInput: TextInputEditText,
    val artistInput: TextInputEditText,
    val host: KeyEvent.Callback,
    val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * which is never read, so every button this listener is attached to does the same thing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // — SettingsScreen: manual search - trims input, saves to prefs, searches
                val rawTitle: String? = titleInput.getText()?.toString()
                // A null field becomes an empty string. For example, "  Song " becomes "Song".
                val cleanTitle = rawTitle?.let { it.trim() } ?: ""
                val rawArtist: String? = artistInput.getText()?.toString()
                val cleanArtist = rawArtist?.let { it.trim() } ?: ""

                // A title made only of spaces is empty after trimming, so it lands here: nothing
                // is saved and no search runs.
                if (cleanTitle.isBlank()) {
                    val title = (host as SettingsScreen).context
                    Toast.makeText(title, R.string.manual_search_title_required, Toast.LENGTH_SHORT).show()
                } else {
                    val prefs = (host as SettingsScreen).settings.prefs
                    TextJoiner.putString(prefs, "last_manual_title", cleanTitle)
                    // The artist is saved even when it is empty, so an empty value replaces the
                    // previously saved one.
                    TextJoiner.putString(prefs, "last_manual_artist", cleanArtist)
                    VocabLookup.searchManually(cleanTitle, cleanArtist)
                }
            }
            else -> {
                // — MainActivity: manual search - same as kind=0
                val rawTitle: String? = titleInput.getText()?.toString()
                val cleanTitle = rawTitle?.let { it.trim() } ?: ""
                val rawArtist: String? = artistInput.getText()?.toString()
                // This branch leaves the artist nullable and defaults it to an empty string
                // separately when saving and when searching.
                val cleanArtist = rawArtist?.let { it.trim() }

                if (cleanTitle.isBlank()) {
                    Toast.makeText(host as MainActivity, R.string.manual_search_title_required, Toast.LENGTH_SHORT).show()
                } else {
                    val prefs = (host as MainActivity).prefs.prefs
                    TextJoiner.putString(prefs, "last_manual_title", cleanTitle)
                    val pref2 = (host as MainActivity).prefs.prefs
                    val artistVal = cleanArtist ?: ""
                    TextJoiner.putString(pref2, "last_manual_artist", artistVal)

                    VocabLookup.searchManually(cleanTitle, cleanArtist ?: "")
                }
            }
        }
    }
}
