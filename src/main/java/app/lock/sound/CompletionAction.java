/*
 * Single MediaPlayer completion listener that branches on kind: kind 0 stops a LockStateLock
 * target, and any other kind stops a SoundEffectPlayer target. The target must match the kind, or
 * the cast throws.
 */
package app.lock.sound;

import app.amp.SoundEffectPlayer;

import android.media.MediaPlayer;

public final class CompletionAction implements MediaPlayer.OnCompletionListener {

    public final int kind;
    public final Object target;

    public CompletionAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Only 0 is special-cased; every other value, negatives included, takes the default
        // branch.
        switch (this.kind) {
            case 0:
                ((LockStateLock) this.target).stop();
                return;
            default:
                ((SoundEffectPlayer) this.target).stop();
                return;
        }
    }
}
