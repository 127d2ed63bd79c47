package app.settings

import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Feeds lyric line updates into the activity; the collection never completes.
 */
class MainActivityCoroutine(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // This suspends until the flow completes or the calling scope is cancelled.
        MusicStateHolder.lyricLineFlow.collect(TrackingLambda(activity, 1))
    }
}
