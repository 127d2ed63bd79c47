package app.dradano.ui

/** 锁车音效的基础状态 */
data class DradaNoBase(
    val enabled: Boolean,
    val dirReady: Boolean,
    val files: List<app.amp.SoundEffectItem>,
    val playing: Boolean,
    val running: Boolean,
)
