/*
 * Passes each music state from musicStateFlow to the lyric view through collector kind 0.
 */
package secondary.display

class ActivityMusicCollector(private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.musicStateFlow.collect(ActivityFlowCollector(activity, 0))
    }
}
