package app.amp

import android.media.MediaPlayer
import app.logging.AppLog

/** Starts a prepared effect and marks it as the one playing. */
class SoundEffectPreparedListener(
    val player: SoundEffectPlayer,
    val item: SoundEffectItem,
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {
        try {
            mp.start()
            synchronized(player) {
                player.currentItem = item
                player.playing.value = item.effectId
            }
            AppLog.info("SoundEffectPlayer", "effect playing: ${item.effectName}")
        } catch (t: Throwable) {
            AppLog.error("SoundEffectPlayer", "start failed: ${item.effectName}", t)
            player.stop()
        }
    }
}
