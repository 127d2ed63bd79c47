package app.dradano.ui

import app.amp.GainSettings
import app.amp.RecordState
import app.amp.TalkMode

/** 对讲模块的界面状态 */
data class VoiceUiState(
    val state: RecordState,
    val mode: TalkMode,
    val liveActive: Boolean,
    val gainSettings: GainSettings,
    val playingSoundEffectId: Int?,
    val speedKph: Float?,
    val blockReason: String?,
)
