/*
 * Backs two screens: the lock and unlock sound settings, and the walkie-talkie and megaphone
 * panel. Stored preferences and the sound directory seed MutableStateFlows. These are combined
 * with player, service, repository and safety flows into dradaNoUiState and voiceUiState, and each
 * result stays hot for 5 s after its last collector leaves. Setters write SharedPreferences first
 * and then the matching flow, so the snapshot changes without reading preferences again. All
 * instances share one safety poller through a process-wide counter: init starts the poller when no
 * job is active, and onCleared cancels it only when the count falls back to zero.
 */
package app.dradano.ui

import adb.device.AdbClientHolder

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.amp.AmpRouteController
import app.amp.GainSettings
import app.amp.RecordState
import app.amp.SpeakerLevelPoller
import app.amp.TalkMode
import app.amp.VehicleSafetyController
import app.amp.VoiceRepository
import app.device.register.HelperClient2
import app.amp.SoundEffectItem
import kotlinx.coroutines.flow.map
import app.lock.sound.DradaNoConfig
import app.lock.sound.LockStateLock
import app.lock.sound.SoundFilePlayer
import app.logging.AppLog
import app.keyboard.compose.BaseInputMethodService
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import app.amp.PlayerErrorListener
import app.amp.SoundEffectPreparedListener
import app.lock.sound.CompletionAction
import androidx.work.WorkManager
import com.fenvevia.norririx.service.DradaNoService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** 锁车音效与对讲界面共用的 ViewModel */
@HiltViewModel
class DradaNoViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    val repo: VoiceRepository,
    val safety: VehicleSafetyController,
    val dradaNoConfig: DradaNoConfig,
    val dradaNoPlayer: LockStateLock,
    ampBridge: AmpRouteController,
    helper: HelperClient2,
) : ViewModel() {

    /**
     * Read once here; setDradaNoEnabled updates it together with the stored flag.
     */
    val dradaNoEnabledFlow = MutableStateFlow(dradaNoConfig.isEnabled())
    /**
     * True only if the sound directory exists and is a directory at construction time; a missing
     * path or a plain file gives false.
     */
    val dirReadyFlow = MutableStateFlow(File(AdbClientHolder.SOUND_DIR).isDirectory)
    /**
     * File names from the config at construction; audioFileList turns each name into an item whose
     * effectId is the name's hashCode.
     */
    val audioFilesFlow = MutableStateFlow(dradaNoConfig.listAudioFiles())

    /**
     * A stored blank name and a missing entry both start as null, so the screen shows no choice
     * instead of an empty name.
     */
    val dradaNoNameFlow = MutableStateFlow(
        dradaNoConfig.prefs
            .getString("lock_sound_name", null)
            ?.takeIf { !it.isBlank() }
    )

    val unlockSoundNameFlow = MutableStateFlow(
        dradaNoConfig.prefs
            .getString("unlock_sound_name", null)
            ?.takeIf { !it.isBlank() }
    )

    /** 由音频文件流派生的列表 */
    val audioFileList: StateFlow<List<SoundEffectItem>> = audioFilesFlow.map { names ->
        names.map { SoundEffectItem(it, it.hashCode(), File(AdbClientHolder.SOUND_DIR, it).absolutePath) }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        emptyList(),
    )

    /** 对讲界面状态 */
    val voiceUiState: StateFlow<VoiceUiState> = combine(
        repo.state,
        repo.mode,
        repo.realtimeRunning,
        repo.levels,
        repo.effectPlaying,
        safety.state,
        repo.errorMessage,
    ) { values ->
        VoiceUiState(
            values[0] as RecordState,
            values[1] as TalkMode,
            values[2] as Boolean,
            values[3] as GainSettings,
            values[4] as Int?,
            values[5] as Float?,
            values[6] as String?,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        VoiceUiState(RecordState.IDLE, TalkMode.WALKIE, false, GainSettings(100, 0, 0, 0), null, null, null),
    )

    /** 锁车音效页面状态 */
    val dradaNoUiState: StateFlow<DradaNoUiState> = combine(
        dradaNoNameFlow,
        unlockSoundNameFlow,
        combine(
            dradaNoEnabledFlow,
            dirReadyFlow,
            audioFileList,
            dradaNoPlayer.state,
            DradaNoService.runningStateFlow,
        ) { enabled, dirReady, files, playing, running ->
            DradaNoBase(enabled, dirReady, files, playing, running)
        },
    ) { lockName, unlockName, base ->
        DradaNoUiState(
            base.enabled,
            base.playing,
            base.running,
            base.dirReady,
            lockName,
            unlockName,
            base.files,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        DradaNoUiState(false, false, false, false, null, null, emptyList()),
    )

    /**
     * The counter rises before the job check, so each instance adds exactly one to what onCleared
     * later takes away.
     */
    init {
        // 确保 safety 的后台任务在运行
        activeCount.incrementAndGet()
        val job = safety.job
        // A job that has finished or was cancelled counts as absent, so a new poller is started.
        if (job == null || !job.isActive) {
            // The poller is launched in safety.scope rather than viewModelScope, so it outlives
            // this instance and is cancelled only by the last onCleared.
            safety.job = safety.scope.launch(block = SpeakerLevelPoller(safety, null))
        }
        reloadLockSounds()
        // Collects safety.state in viewModelScope, so the collection ends when this instance is
        // cleared.
        viewModelScope.launch { LoadEffectsRoutine(this@DradaNoViewModel).invoke() }
        // 以下状态流未被使用
        MutableStateFlow(null)
        MutableStateFlow(null)
        MutableStateFlow(null)
        MutableStateFlow(null)
        MutableStateFlow(null)
    }

    /** 在 IO 线程重新加载锁车音效 */
    fun reloadLockSounds() {
        // Each call starts a separate coroutine on the IO dispatcher, so repeated calls in quick
        // succession can run side by side.
        viewModelScope.launch(
            Dispatchers.IO,
            block = ReloadLockSoundsRoutine(this, null),
        )
    }

    /** 停止 safety 任务并释放对讲资源 */
    override fun onCleared() {
        // Only the instance that brings the count to zero cancels the shared poller; earlier ones
        // leave it running for the rest.
        if (activeCount.decrementAndGet() == 0) {
            safety.job?.cancel(null)
            safety.job = null
        }
        // Every instance releases the talk resources below, whether or not other instances are
        // still alive.
        repo.voice.release()
        // Locked on the same object as playSoundEffect, so stopping cannot interleave with the
        // setup of a new effect.
        synchronized(repo.effectPlayer) {
            repo.effectPlayer.stop()
        }
        // Same teardown order as stopLiveTalk: stop the live voice, give up audio focus, then mark
        // the repository idle.
        repo.realTimeVoice.stop()
        repo.audioFocus.abandonFocus()
        repo.setIdle()
    }

    /** Names of walkie-talkie recordings; nothing in the app saves recordings, so it stays empty. */
    val recordings: StateFlow<List<String>> = MutableStateFlow(emptyList())

    /** Clears the shown message (refusal or stop reason) after 2.5 s. */
    suspend fun clearMessageAfterDelay() {
        // Unlike ClearAfterDelayRoutine, this always waits and clears, whatever message is held
        // when the delay ends.
        kotlinx.coroutines.delay(2500L)
        repo.errorMessageHolder.value = null
    }

    /** Microphone gain for live talk, in percent (mofang_settings mic_gain_percent). */
    fun setMicGain(gain: Int) {
        // Mode 0 is Context.MODE_PRIVATE; apply writes in the background while the in-memory
        // settings change at once. Example: settings (100, -300, 50, 0) with gain 80 become (100,
        // -300, 80, 0).
        appContext.getSharedPreferences("mofang_settings", 0).edit().putInt("mic_gain_percent", gain).apply()
        val s = repo.settings.value
        repo.settings.value = GainSettings(s.speakerPercent, s.speakerMb, gain, s.liveSpeakerMb)
    }

    /** Exterior speaker gain for live talk, in mB (mofang_settings live_speaker_gain_mb). */
    fun setLiveSpeakerGain(gain: Int) {
        appContext.getSharedPreferences("mofang_settings", 0).edit().putInt("live_speaker_gain_mb", gain).apply()
        val s = repo.settings.value
        repo.settings.value = GainSettings(s.speakerPercent, s.speakerMb, s.micPercent, gain)
    }

    /** Exterior speaker gain for effects and lock sounds: the chosen step and its mB (speaker_gain_mb). */
    fun setSpeakerGain(percent: Int, mb: Int) {
        // Only the mB value is persisted; the percent step is kept only in repo.settings.
        appContext.getSharedPreferences("mofang_settings", 0).edit().putInt("speaker_gain_mb", mb).apply()
        val s = repo.settings.value
        repo.settings.value = GainSettings(percent, mb, s.micPercent, s.liveSpeakerMb)
    }

    /** The lock-sound switch: starts the service, or cancels its keep-alive, stops it and the player. */
    fun setDradaNoEnabled(enabled: Boolean) {
        // Setting the value it already has does nothing.
        if (dradaNoConfig.isEnabled() != enabled) {
            // The flag is stored before the flow changes, so a later isEnabled call already sees
            // the new value.
            dradaNoConfig.prefs.edit().putBoolean("enabled", enabled).apply()
            dradaNoEnabledFlow.value = enabled
            if (enabled) {
                // On enable, the sounds are reloaded before the service is started.
                reloadLockSounds()
                BaseInputMethodService.startDradaNoService(appContext)
            } else {
                // A failure to cancel the keep-alive work is logged and swallowed, so the service
                // and the player still get stopped.
                try {
                    WorkManager.getInstance(appContext).cancelUniqueWork("DradaNoKeepAlive")
                } catch (e: Throwable) {
                    AppLog.warn("DradaNoService", "keepalive cancel failed: ${e.message}")
                }
                appContext.stopService(Intent(appContext, DradaNoService::class.java))
                // Same lock as stopDradaNo, so the two stop calls run one at a time.
                synchronized(dradaNoPlayer) {
                    dradaNoPlayer.stop()
                }
            }
        }
    }

    /** Chooses the lock sound (dradano lock_sound_name). */
    fun setDradaNo(name: String) {
        // The name is stored and pushed as given; only the read at construction turns a blank name
        // into null.
        dradaNoConfig.prefs.edit().putString("lock_sound_name", name).apply()
        dradaNoNameFlow.value = name
    }

    /** Chooses the unlock sound (dradano unlock_sound_name). */
    fun setUnlockSound(name: String) {
        dradaNoConfig.prefs.edit().putString("unlock_sound_name", name).apply()
        unlockSoundNameFlow.value = name
    }

    /** Plays the chosen lock sound; false when no file is chosen or it is missing. */
    fun testDradaNo(): Boolean = testSound("lock_sound_name")

    /** Plays the chosen unlock sound; false when no file is chosen or it is missing. */
    fun testUnlockSound(): Boolean = testSound("unlock_sound_name")

    private fun testSound(key: String): Boolean {
        // Reads the preference at call time, not the name flows; a blank name is passed on as
        // null.
        val name = dradaNoConfig.prefs.getString(key, null)
        // Returns false when findSoundFile yields null, without touching the player.
        val file = DradaNoConfig.findSoundFile(if (name == null || name.isBlank()) null else name) ?: return false
        dradaNoPlayer.play(SoundFilePlayer(file))
        return true
    }

    /** Stops the lock or unlock sound being played. */
    fun stopDradaNo() {
        synchronized(dradaNoPlayer) {
            dradaNoPlayer.stop()
        }
    }

    /** Live talk from the mic button (the steering-wheel key does the same). */
    fun startLiveTalk() {
        repo.startRealtimeTalk()
    }

    /**
     * Unlike onCleared, this leaves the voice object and the effect player as they are.
     */
    fun stopLiveTalk() {
        repo.realTimeVoice.stop()
        repo.audioFocus.abandonFocus()
        repo.setIdle()
    }

    /**
     * Megaphone: plays [effect] on the exterior speaker; the effect already playing stops instead.
     * Refused while the car moves faster than 0.5 km/h (an unknown speed counts as 0).
     */
    fun playSoundEffect(effect: SoundEffectItem) {
        // The limit is strict: 0.5 km/h still plays, while 0.6 km/h is refused.
        val speed = repo.safety.state.value ?: 0f
        if (speed > 0.5f) {
            AppLog.warn("VoiceRepo", "blocked: 行驶中禁止使用外放音效")
            // The refusal goes into the same holder that the delayed clears later reset to null.
            repo.errorMessageHolder.value = "行驶中禁止使用外放音效"
            return
        }
        // Live talk is stopped first so the effect does not overlap it.
        if (repo.realTimeVoice.isActive()) {
            repo.realTimeVoice.stop()
        }
        // Focus is requested before any playback starts, and the result of the request is not
        // checked.
        repo.audioFocus.audioManager.requestAudioFocus(repo.audioFocus.focusRequest)
        val player = repo.effectPlayer
        // The lock covers both the toggle decision and the player setup, so a concurrent stop sees
        // either the old or the new MediaPlayer.
        synchronized(player) {
            val current = player.currentItem
            // Tapping the effect that is already current stops it; any other effect replaces it.
            if (current != null && current.effectId == effect.effectId) {
                player.stop()
            } else {
                // The previous MediaPlayer is released and the amplifier switched on before the
                // new one is built.
                player.release()
                player.ampBridge.setAmp(true)
                try {
                    val mp = MediaPlayer()
                    // Stored on the player before any step that can throw.
                    player.mediaPlayer = mp
                    mp.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    // An effect with no file path throws here and ends up in the catch branch
                    // below.
                    val filePath = effect.filePath ?: throw IllegalStateException("no source for " + effect.effectName)
                    mp.setDataSource(filePath)
                    mp.setOnPreparedListener(SoundEffectPreparedListener(player, effect))
                    mp.setOnCompletionListener(CompletionAction(player, 1))
                    mp.setOnErrorListener(PlayerErrorListener(player))
                    // prepareAsync returns at once; the listeners set above take the prepared,
                    // completion and error callbacks.
                    mp.prepareAsync()
                    AppLog.debug("SoundEffectPlayer", "play effect: " + effect.effectName + " (" + filePath + ")")
                } catch (t: Throwable) {
                    AppLog.error("SoundEffectPlayer", "play failed: " + effect.effectName, t)
                    player.stop()
                }
            }
        }
    }

    /**
     * Companion state belongs to the class, so every instance in the process shares this counter.
     */
    private companion object {
        /** Number of live instances sharing the safety poller. */
        val activeCount = AtomicInteger(0)
    }
}
