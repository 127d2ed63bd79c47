package app.dradano.ui

/** 锁车音效的基础状态 */
data class DradaNoBase(
    val enabled: Boolean,
    val dirReady: Boolean,
    val files: List<Any>,
    val playing: Boolean,
    val running: Boolean,
)
