/*
 * Reacts to Android audio focus changes by forwarding only focus losses to the controller's
 * focus-lost callback; all other changes are ignored.
 */
package app.amp;

import android.content.Context;
import android.media.AudioManager;

import app.logging.AppLog;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusController handler;

    public AudioFocusListener(AudioFocusController handler) {
        this.handler = handler;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioFocusController audioFocusController = this.handler;
        // -1 and -2 are AUDIOFOCUS_LOSS and AUDIOFOCUS_LOSS_TRANSIENT, so a duck request (-3) does
        // not stop anything.
        if (focusChange == -2 || focusChange == -1) {
            Context context = AppLog.appContext;
            AppLog.debug("AudioFocusHandler", "audio focus lost: " + focusChange);
            // The callback may be unset, in which case the loss is only logged.
            SwitchAction switchAction = audioFocusController.focusLostCallback;
            if (switchAction != null) {
                switchAction.invoke();
            }
        }
    }
}
