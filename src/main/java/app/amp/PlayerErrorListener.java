/*
 * Stops the sound effect player on any MediaPlayer error; returning true marks the error handled,
 * so MediaPlayer does not go on to call its completion listener.
 */
package app.amp;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final SoundEffectPlayer service;

    public PlayerErrorListener(SoundEffectPlayer soundEffectPlayer) {
        this.service = soundEffectPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.service.stop();
        return true;
    }
}
