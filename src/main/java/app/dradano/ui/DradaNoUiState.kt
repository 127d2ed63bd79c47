package app.dradano.ui

/** 锁车音效页面快照 */
data class DradaNoUiState(
    val enabled: Boolean,
    val playing: Boolean,
    val serviceRunning: Boolean,
    val soundDirReady: Boolean,
    val dradaNoName: String?,
    val unlockSoundName: String?,
    val audioFiles: List<app.amp.SoundEffectItem>,
)
