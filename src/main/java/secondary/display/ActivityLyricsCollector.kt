/*
 * Passes each lyrics value from sourceFlow, null included, to the lyric view through kind 1.
 */
package secondary.display

class ActivityLyricsCollector(private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.sourceFlow.collect(ActivityFlowCollector(activity, 1))
    }
}
