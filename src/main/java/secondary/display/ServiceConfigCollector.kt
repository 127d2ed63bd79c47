/*
 * Reapplies the overlay size for each eventsFlow value, using service collector kind 3.
 */
package secondary.display

class ServiceConfigCollector(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) {
    suspend operator fun invoke() {
        app.lyrics.MusicStateHolder.eventsFlow.collect(ServiceFlowCollector(service, 3))
    }
}
