package app.settings

import app.lyrics.MusicStateHolder
import kotlinx.coroutines.CoroutineScope

class PingContinuation {
    /**
     * Returns only when the calling coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Collects music state updates; the flow never completes
        MusicStateHolder.musicStateFlow.collect(NowPlayingCollector.nowPlaying)
    }
}
