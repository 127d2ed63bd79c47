package secondary.display

import kotlinx.coroutines.flow.drop

class ServicePositionCollector(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) {
    suspend operator fun invoke() {
        // Kind 2 expects each value to be a Pair of dp offsets; the value held before any drag is skipped.
        app.lyrics.MusicStateHolder.surfaceSizeFlow.drop(1).collect(ServiceFlowCollector(service, 2))
    }
}
