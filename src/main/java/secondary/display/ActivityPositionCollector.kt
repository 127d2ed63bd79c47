package secondary.display

class ActivityPositionCollector(private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity) {
    suspend operator fun invoke() {
        // Kind 2 expects each value to be a Pair of dp offsets.
        app.lyrics.MusicStateHolder.surfaceSizeFlow.collect(ActivityFlowCollector(activity, 2))
    }
}
