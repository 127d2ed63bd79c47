package app.util

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.view.Display
import app.lyrics.MusicState
import app.lyrics.OverlaySettings
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService

fun formatDisplayText(state: MusicState): String {
    val title = state.title?.trim() ?: ""
    val artist = state.artist?.trim() ?: ""
    // Null fields become empty after trimming, and a blank artist yields the title alone. " Song "
    // with null gives "Song"; "Song" with "Band" gives "Song Band".
    return if (artist.isBlank()) title else "$title $artist"
}

fun launchOnSecondaryDisplay(service: SecondaryDisplayService) {
    val prefs = OverlaySettings.get(service)
    val dm = service.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    val displays = dm.displays
    // A negative stored id means choose automatically: the first non-default display, else the
    // default one.
    val targetDisplayId = if (prefs.secondaryDisplayId < 0) {
        displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }?.displayId ?: Display.DEFAULT_DISPLAY
    } else {
        prefs.secondaryDisplayId
    }
    val intent = Intent(service, SecondaryDisplayActivity::class.java).apply {
        // A service has no activity task, so NEW_TASK is required to start an activity from it.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    }
    val options = ActivityOptions.makeBasic().apply {
        launchDisplayId = targetDisplayId
    }
    service.startActivity(intent, options.toBundle())
}
