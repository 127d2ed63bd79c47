/*
 * Passes each music state from musicStateFlow to the overlay view through collector kind 0.
 */
package secondary.display

class ServiceMusicCollector(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.musicStateFlow.collect(ServiceFlowCollector(service, 0))
    }
}
