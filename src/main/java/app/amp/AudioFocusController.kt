package app.amp

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/** Audio focus for talk and effects; [focusLostCallback] runs when another app takes it. */
class AudioFocusController(context: Context) {
    @JvmField val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField var focusLostCallback: SwitchAction? = null
    @JvmField val focusRequest: AudioFocusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener(AudioFocusListener(this))
            .build()

    /** Gives the focus back. */
    fun abandonFocus() {
        audioManager.abandonAudioFocusRequest(focusRequest)
    }
}
