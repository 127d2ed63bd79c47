/*
 * Passes each lyrics value from sourceFlow, null included, to the overlay view through kind 1.
 */
package secondary.display

class ServiceLyricsCollector(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.sourceFlow.collect(ServiceFlowCollector(service, 1))
    }
}
