package app.dradano.ui

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Body of [DradaNoViewModel.reloadLockSounds], run on the IO dispatcher: reads the switch, makes
 * sure the sound folder exists, lists its files (File, then MediaStore, then ADB) and re-reads the
 * chosen lock and unlock sound names (blank counts as none).
 */
class ReloadLockSoundsRoutine(
    private val viewModel: DradaNoViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = viewModel.dradaNoConfig
        viewModel.dradaNoEnabledFlow.value = config.isEnabled()
        viewModel.dirReadyFlow.value = config.ensureSoundDir()
        viewModel.audioFilesFlow.value = config.listAudioFiles()
        viewModel.dradaNoNameFlow.value = config.prefs.getString("lock_sound_name", null)?.takeIf { !it.isBlank() }
        viewModel.unlockSoundNameFlow.value = config.prefs.getString("unlock_sound_name", null)?.takeIf { !it.isBlank() }
    }
}
