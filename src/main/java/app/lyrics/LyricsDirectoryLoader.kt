package app.lyrics

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.lyrics3.LocalLyricsSource

/**
 * Result of the local lyric folder picker (OpenDocumentTree): keeps read access to the folder,
 * saves it under "local_lyrics_dir_uri", resets the local source's listing and asks for a rematch
 * of the playing track. A cancelled pick (null) changes nothing.
 */
class LyricsDirectoryLoader(
    private val settings: OverlaySettings,
    private val context: Context,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val uri = result ?: return
        runCatching {
            context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        settings.prefs.edit().putString("local_lyrics_dir_uri", uri.toString()).apply()
        LocalLyricsSource.init(context)
        settings.setRematchRequested(true)
        MusicStateHolder.events.tryEmit(Unit)
    }
}
