package secondary.display

import kotlinx.coroutines.flow.drop

class ActivityPositionCollector(private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity) {
    suspend operator fun invoke() {
        // Kind 2 expects each value to be a Pair of dp offsets; the value held before any drag is skipped.
        app.lyrics.MusicStateHolder.surfaceSizeFlow.drop(1).collect(ActivityFlowCollector(activity, 2))
    }
}
