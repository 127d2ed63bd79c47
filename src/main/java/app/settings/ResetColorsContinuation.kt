package app.settings

import app.lyrics.MusicStateHolder
import kotlinx.coroutines.CoroutineScope

class ResetColorsContinuation(
    private val picker: SettingsScreen
) {
    /**
     * Suspends until its coroutine is cancelled, so launch it separately.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Collects lyric line updates for the picker; the flow never completes
        MusicStateHolder.lyricLineFlow.collect(
            TrackingLambda(picker, 0)
        )
    }
}
