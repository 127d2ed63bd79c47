package app.settings2

import android.view.KeyEvent
import com.fenvevia.norririx.R

/** Names of the steering-wheel keys that have one; other keys are shown by their number. */
object KeyNames {
    /** The string resource naming [keyCode], or 0 when the key has no name. */
    @JvmStatic
    fun labelRes(keyCode: Int): Int = when (keyCode) {
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> R.string.key_label_media_play_pause
        KeyEvent.KEYCODE_MEDIA_NEXT -> R.string.key_label_media_next
        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> R.string.key_label_media_previous
        KeyEvent.KEYCODE_MEDIA_PLAY -> R.string.key_label_media_play
        KeyEvent.KEYCODE_MEDIA_PAUSE -> R.string.key_label_media_pause
        KeyEvent.KEYCODE_VOICE_ASSIST -> R.string.key_label_voice_assist
        else -> 0
    }
}
