package app.lock.sound;

import android.content.Context;
import android.media.MediaPlayer;

import app.logging.AppLog;

/**
 * Logs the error, then stops the lock sound; returns {@code true} so
 * onCompletion is not also called.
 */
public final class DradaNoErrorListener implements MediaPlayer.OnErrorListener {

    public final String name;
    public final LockStateLock fallback;

    public DradaNoErrorListener(String name, LockStateLock lockStateLock) {
        this.name = name;
        this.fallback = lockStateLock;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Context c = AppLog.appContext;
        AppLog.error("DradaNoPlayer", "play error: " + this.name, null);
        // The lock sound stops whatever the what and extra codes are, so any player error ends it;
        // only the name is logged.
        fallback.stop();
        return true;
    }
}
