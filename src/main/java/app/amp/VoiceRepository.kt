package app.amp

import android.content.Context
import app.dradano.ui.gainLevelPairs
import app.logging.AppLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Talk and megaphone state shared by the sound screen and the steering-wheel key: the recorder,
 * live talk, effect player, audio focus, the speed safety rule, gains and the message shown when
 * something was refused or stopped.
 */
class VoiceRepository(
    @JvmField val context: Context,
    @JvmField val safety: VehicleSafetyController,
    ampBridge: AmpRouteController,
) {
    private val stateHolder = MutableStateFlow(RecordState.IDLE)
    val state: StateFlow<RecordState> = stateHolder
    private val modeHolder = MutableStateFlow(TalkMode.WALKIE)
    val mode: StateFlow<TalkMode> = modeHolder

    /**
     * Gains, loaded from mofang_settings; the gain setters write both. Only the speaker gain's mB
     * is stored, so its step (percent) is the preset with that mB, 100 when none has it.
     */
    @JvmField val settings = MutableStateFlow(
        context.getSharedPreferences("mofang_settings", 0).let {
            val speakerMb = it.getInt("speaker_gain_mb", 0)
            val speakerPercent = gainLevelPairs.firstOrNull { pair -> pair.second == speakerMb }?.first ?: 100
            GainSettings(speakerPercent, speakerMb, it.getInt("mic_gain_percent", 100), it.getInt("live_speaker_gain_mb", 0))
        }
    )
    val levels: StateFlow<GainSettings> = settings

    @JvmField val errorMessageHolder = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = errorMessageHolder

    @JvmField val voice = VoiceRecorder()
    @JvmField val effectPlayer = SoundEffectPlayer(context, ampBridge)
    @JvmField val realTimeVoice = RealTimeVoice(ampBridge)
    @JvmField val audioFocus = AudioFocusController(context)

    val realtimeRunning: StateFlow<Boolean> = realTimeVoice.state.active
    val effectPlaying: StateFlow<Int?> = effectPlayer.playing

    init {
        // Losing the focus to another app stops everything with a message.
        audioFocus.focusLostCallback = SwitchAction(this, 2)
    }

    fun setIdle() {
        stateHolder.value = RecordState.IDLE
        modeHolder.value = TalkMode.WALKIE
    }

    /** Stops recording, effects and live talk, gives the focus back and shows [message]. */
    fun stopVoice(message: String) {
        AppLog.info("VoiceRepo", "stop: $message")
        voice.release()
        synchronized(effectPlayer) {
            effectPlayer.stop()
        }
        realTimeVoice.stop()
        audioFocus.abandonFocus()
        errorMessageHolder.value = message
        setIdle()
    }

    /** Starts live talk with the current gains; an effect that is playing is stopped first. */
    fun startRealtimeTalk() {
        synchronized(effectPlayer) {
            effectPlayer.stop()
        }
        audioFocus.audioManager.requestAudioFocus(audioFocus.focusRequest)
        modeHolder.value = TalkMode.LIVE
        realTimeVoice.start(settings.value)
    }
}
