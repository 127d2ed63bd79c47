/*
 * Bundles two objects with a kind code and, when invoked, performs one of four actions. Kind 0
 * forwards a listener's id to a one-argument callback, 1 forwards an app's package name and label
 * to a two-argument callback, and 2 writes an app's package name into an X.Z_2 through
 * TextUtils2.setText. Any other kind toggles a sound effect: it checks the speed held by the voice
 * repository, stops an active real-time voice, requests audio focus, and then, under the player's
 * lock, either stops the current effect or prepares a new MediaPlayer for the chosen file. Every
 * branch returns v4.o_2.a.
 */
package app.split;

import android.media.AudioFocusRequest;
import android.media.MediaPlayer;
import app.amp.AudioFocusController;
import app.amp.PlayerErrorListener;
import app.amp.SoundEffectItem;
import app.amp.SoundEffectPlayer;
import app.amp.SoundEffectPreparedListener;
import app.amp.VoiceRepository;
import app.launcher.ui.AppItem;
import app.dradano.ui.DradaNoViewModel;
import app.logging.AppLog;
import app.lock.sound.CompletionAction;
import app.result.ResultUtils;
import app.text.util.TextUtils2;

public final class SoundEffectTask implements I4.a_2 {
    public final int kind;
    /**
     * Its role depends on kind: a callback for 0 and 1, the AppItem for 2, and the
     * DradaNoViewModel otherwise; second holds the matching data or target.
     */
    public final Object first;
    public final Object second;

    public SoundEffectTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                String pkg = ((AudioFocusListener) second).id;
                ((I4.c_2) first).invoke(pkg);
                return v4.o_2.a;
            }
            case 1: {
                AppItem it = (AppItem) second;
                String pkg = it.packageName;
                ((I4.e_2) first).invoke(pkg, it.label);
                return v4.o_2.a;
            }
            case 2: {
                String str = ((AppItem) first).packageName;
                TextUtils2.setText((X.Z_2) second, str);
                return v4.o_2.a;
            }
            default: {
                DradaNoViewModel dradaNoViewModel = (DradaNoViewModel) first;
                SoundEffectItem effect = (SoundEffectItem) second;
                VoiceRepository voiceRepository = dradaNoViewModel.repo;
                // Called only for its null check: a missing repository throws NullPointerException
                // here.
                voiceRepository.getClass();
                Float speedValue = (Float) voiceRepository.safety.speed.getValue();
                // A null speed counts as 0.0, so an unknown speed allows playback.
                float speed = speedValue != null ? speedValue.floatValue() : 0.0f;
                // Loudspeaker effects are refused while the vehicle is moving.
                if (speed > 0.5f) {
                    AppLog.warn("VoiceRepo", "blocked: 行驶中禁止使用外放音效");
                    // The same text is also passed to errorMessageHolder.k with a null first
                    // argument, and nothing is played.
                    U4.a0_2 stateFlow2 = voiceRepository.errorMessageHolder;
                    stateFlow2.getClass();
                    stateFlow2.k(null, "行驶中禁止使用外放音效");
                } else {
                    voiceRepository.voice.getClass();
                    voiceRepository.voice.getClass();
                    if (voiceRepository.realTimeVoice.isActive()) {
                        voiceRepository.realTimeVoice.stop();
                    }
                    // The result of requestAudioFocus is not checked; the code goes on to play
                    // whether or not focus was granted.
                    AudioFocusController audioFocusController = voiceRepository.audioFocus;
                    android.media.AudioManager audioManager = audioFocusController.audioManager;
                    AudioFocusRequest audioFocusRequest = audioFocusController.focusRequest;
                    audioManager.requestAudioFocus(audioFocusRequest);
                    SoundEffectPlayer soundEffectPlayer = voiceRepository.effectPlayer;
                    synchronized (soundEffectPlayer) {
                        SoundEffectItem current = soundEffectPlayer.currentItem;
                        // Toggles by effectId. If effect 3 is current, choosing 3 again stops it,
                        // while choosing 5 replaces it; a null currentItem always leads to
                        // starting the new effect.
                        if (current != null && current.effectId == effect.effectId) {
                            synchronized (soundEffectPlayer) {
                                soundEffectPlayer.stop();
                            }
                        } else {
                            soundEffectPlayer.release();
                            soundEffectPlayer.ampBridge.setEnabled(true);
                            try {
                                MediaPlayer mp = new MediaPlayer();
                                // The new player is assigned before it is configured, so when the
                                // catch below calls stop() this player is already stored.
                                soundEffectPlayer.mediaPlayer = mp;
                                mp.setAudioAttributes(ResultUtils.mediaAudioAttributes(soundEffectPlayer.context));
                                String filePath = effect.filePath;
                                // This throw is caught below like any other setup failure, so a
                                // null path is logged and never reaches the caller.
                                if (filePath == null) {
                                    throw new IllegalStateException("no source for " + effect.effectName);
                                }
                                mp.setDataSource(filePath);
                                mp.setOnPreparedListener(new SoundEffectPreparedListener(soundEffectPlayer, effect));
                                mp.setOnCompletionListener(new CompletionAction(soundEffectPlayer, 1));
                                mp.setOnErrorListener(new PlayerErrorListener(soundEffectPlayer));
                                // prepareAsync returns at once. MediaPlayer later reports
                                // readiness to the SoundEffectPreparedListener and errors to the
                                // PlayerErrorListener set above.
                                mp.prepareAsync();
                                AppLog.debug("SoundEffectPlayer", "play effect: " + effect.effectName + " (" + filePath + ")");
                            } catch (Throwable it) {
                                AppLog.error("SoundEffectPlayer", "play failed: " + effect.effectName, it);
                                soundEffectPlayer.stop();
                            }
                        }
                    }
                }
                return v4.o_2.a;
            }
        }
    }
}
