package app.lock.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import app.amp.AmpRouteController
import app.logging.AppLog
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Lock-sound player: plays one sound file at a time through the exterior speaker route. While a
 * sound plays, a keep-alive thread re-asserts the route through [ampBridge].
 */
class LockStateLock(
    @JvmField val context: Context,
    @JvmField val ampBridge: AmpRouteController,
) {
    /** True from a successful start until the sound stops. */
    @JvmField val state = MutableStateFlow(false)
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var loudnessEnhancer: LoudnessEnhancer? = null
    @JvmField var keepAliveThread: Thread? = null

    /** Stops any sound still playing, then prepares and starts [sound]. */
    @Synchronized
    fun play(sound: SoundFilePlayer) {
        stop()
        val name = sound.file.name
        try {
            val mp = MediaPlayer()
            mediaPlayer = mp
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mp.setDataSource(sound.file.absolutePath)
            mp.setOnPreparedListener(DradaNoPreparedListener(this, mp, name))
            mp.setOnCompletionListener(CompletionAction(this, 0))
            mp.setOnErrorListener(DradaNoErrorListener(name, this))
            mp.prepareAsync()
            AppLog.info("DradaNoPlayer", "prepare: $name")
        } catch (t: Throwable) {
            AppLog.error("DradaNoPlayer", "play failed: $name", t)
            stop()
        }
    }

    /** Ends the route keep-alive, stops and frees the player. */
    @Synchronized
    fun stop() {
        keepAliveThread?.interrupt()
        keepAliveThread = null
        mediaPlayer?.let {
            runCatching { it.stop() }
            it.release()
        }
        mediaPlayer = null
        release()
        state.value = false
    }

    /** Frees the loudness enhancer; a sound still playing goes on at its normal level. */
    @Synchronized
    fun release() {
        loudnessEnhancer?.let { runCatching { it.release() } }
        loudnessEnhancer = null
    }
}
