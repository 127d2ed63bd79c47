package app.dradano.ui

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
import app.flow.FlowBuilder
import app.lock.sound.DradaNoConfig
import app.lock.sound.LockStateLock
import com.fenvevia.norririx.service.DradaNoService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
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
     * Read once at construction, on the thread creating the ViewModel; later changes need explicit
     * assignment.
     */
    val dradaNoEnabledFlow = MutableStateFlow(dradaNoConfig.isEnabled())
    /**
     * Checked only here; creating the directory later is not seen until this flow is reassigned.
     */
    val dirReadyFlow = MutableStateFlow(File("/sdcard/norririx").isDirectory)
    val audioFilesFlow = MutableStateFlow(dradaNoConfig.listAudioFiles())

    /**
     * Missing and blank names both become null, so "  " and no entry look the same to the UI.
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
    val audioFileList: StateFlow<List<Any>> = FlowBuilder(
        audioFilesFlow, 2
    ).stateIn(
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
            audioFilesFlow,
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

    init {
        // 确保 safety 的后台任务在运行
        val job = safety.job
        // Only launches when no job exists or the previous one is no longer active. A second
        // ViewModel instance finds an active job and reuses it.
        if (job == null || !job.isActive) {
            // Runs in safety's scope rather than viewModelScope, so onCleared must cancel it
            // explicitly.
            safety.job = safety.scope.launch(block = SpeakerLevelPoller(safety, null))
        }
        reloadLockSounds()
        // Collection is tied to viewModelScope and stops when this ViewModel is cleared.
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
        // File listing and preference reads stay off the main thread.
        viewModelScope.launch(
            Dispatchers.IO,
            block = ReloadLockSoundsRoutine(this, null),
        )
    }

    /** 停止 safety 任务并释放对讲资源 */
    override fun onCleared() {
        // cancel does not wait for completion. Nulling the job right after lets the next init
        // check launch a fresh one.
        safety.job?.cancel(null)
        safety.job = null
        repo.voice.release()
        // Holds the effectPlayer monitor so stopping cannot interleave with other blocks
        // synchronized on it.
        synchronized(repo.effectPlayer) {
            repo.effectPlayer.stop()
        }
        repo.realTimeVoice.stop()
        repo.audioFocus.abandonFocus()
        // Runs last, after every audio resource has been released.
        repo.setIdle()
    }
}
