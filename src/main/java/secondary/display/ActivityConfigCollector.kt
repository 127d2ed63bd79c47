/*
 * Rebuilds the lyric view's style from preferences for each eventsFlow value, using collector kind
 * 3.
 */
package secondary.display

class ActivityConfigCollector(private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.eventsFlow.collect(ActivityFlowCollector(activity, 3))
    }
}
