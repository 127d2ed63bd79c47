package app.amp

import android.content.Context
import android.media.MediaPlayer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Megaphone effect player: one MediaPlayer at a time, played through the exterior amp route.
 * Callers lock on this object around play and stop.
 */
class SoundEffectPlayer(
    @JvmField val context: Context,
    @JvmField val ampBridge: AmpRouteController,
) {
    @JvmField var mediaPlayer: MediaPlayer? = null
    /** The effect that is playing, or null. */
    @JvmField var currentItem: SoundEffectItem? = null
    /** Id of the effect that is playing, or null. */
    val playing = MutableStateFlow<Int?>(null)

    /** Stops the effect, forgets it and switches the amp route off. */
    @Synchronized
    fun stop() {
        release()
        currentItem = null
        playing.value = null
        ampBridge.setAmp(false)
    }

    /** Stops and frees the current MediaPlayer, if any. */
    @Synchronized
    fun release() {
        mediaPlayer?.let {
            runCatching { it.stop() }
            it.release()
        }
        mediaPlayer = null
    }
}
