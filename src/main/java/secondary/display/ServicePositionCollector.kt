package secondary.display

class ServicePositionCollector(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) {
    suspend operator fun invoke() {
        // Kind 2 expects each value to be a Pair of dp offsets.
        app.lyrics.MusicStateHolder.surfaceSizeFlow.collect(ServiceFlowCollector(service, 2))
    }
}
