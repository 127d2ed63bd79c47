/*
 * Runs once a MediaPlayer has finished preparing. It attaches a LoudnessEnhancer to the player's
 * audio session, using a gain read from shared preferences, and then starts playback. If the start
 * succeeds, it sets the owner's state flow to true and replaces the owner's route keep-alive
 * daemon thread. If the start fails, it logs the error and calls the owner's stop. The player it
 * acts on is the one captured at construction, not the callback argument.
 */
package app.lock.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.logging.AppLog;
import app.settings.TaskRunnable;

import kotlin.Unit;

public final class DradaNoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final LockStateLock owner;
    public final MediaPlayer mediaPlayer;
    public final String tag;

    public DradaNoPreparedListener(LockStateLock lockStateLock, MediaPlayer mediaPlayer, String tag) {
        this.owner = lockStateLock;
        this.mediaPlayer = mediaPlayer;
        this.tag = tag;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer preparedPlayer) {
        // Apply the saved speaker gain via the platform LoudnessEnhancer (default 4000 mB).
        android.content.SharedPreferences prefs =
                owner.context.getSharedPreferences("mofang_settings", 0);
        int gainMb = prefs.getInt("speaker_gain_mb", 0);
        // A missing or non-positive stored gain falls back to 4000 millibels, so stored values of
        // 0 and -200 both become 4000.
        if (gainMb <= 0) {
            gainMb = 4000;
        }
        MediaPlayer targetPlayer = this.mediaPlayer;
        // After the fallback above, gainMb is at least 1, so the enhancer is always attempted.
        if (gainMb > 0) {
            try {
                LoudnessEnhancer enhancer = new LoudnessEnhancer(targetPlayer.getAudioSessionId());
                owner.loudnessEnhancer = enhancer;
                enhancer.setTargetGain(gainMb);
                enhancer.setEnabled(true);
            } catch (Throwable throwable) {
                // Enhancer unavailable on this device - play at normal level.
                AppLog.error("DradaNoPlayer", "LoudnessEnhancer unavailable", throwable);
                owner.release();
            }
        }

        Object started;
        // The start is turned into a Kotlin Result-style value, Unit on success or a Failure
        // holding the throwable, and both checks below branch on it.
        try {
            targetPlayer.start();
            started = Unit.INSTANCE;
        } catch (Throwable th) {
            started = kotlin.ResultKt.createFailure(th);
        }
        if (!(started instanceof kotlin.Result.Failure)) {
            Boolean bool = Boolean.TRUE;
            MutableStateFlow stateflow = owner.state;
            stateflow.setValue(bool);

            // Restart the route keep-alive thread.
            Thread previousThread = owner.keepAliveThread;
            // The earlier keep-alive thread is interrupted and the field cleared before a new
            // thread is built, so repeated prepares don't leave an older thread running
            // uninterrupted.
            if (previousThread != null) {
                previousThread.interrupt();
            }
            owner.keepAliveThread = null;
            Thread newThread = new Thread(new TaskRunnable(owner, 7));
            // As a daemon, this thread does not keep the process's JVM alive on its own.
            newThread.setDaemon(true);
            newThread.setName("route-keepalive");
            newThread.start();
            owner.keepAliveThread = newThread;

            Context c = AppLog.appContext;
            AppLog.info("DradaNoPlayer", "lock sound playing: " + this.tag);
        }
        Throwable exception = started instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) started).exception : null;
        if (exception != null) {
            Context c2 = AppLog.appContext;
            AppLog.error("DradaNoPlayer", "start failed: " + this.tag, exception);
            // Failure cleanup goes through the owner's stop, the same call the completion action
            // uses for kind 0.
            owner.stop();
        }
    }
}
