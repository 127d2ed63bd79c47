package app.trips

import com.fenvevia.norririx.data.local.entity.TripEntity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Loads the recorded points of [trip] into the detail state (field 6), as long as the dialog still
 * shows that trip (field 5).
 */
class SelectedTripLoader(
    private val vm: TripStatsViewModel,
    private val trip: TripEntity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val points = vm.tripRepository.getPoints(trip.id)
        vm.state.update { s -> if (s.detailTrip?.id == trip.id) s.copy(detailPoints = points) else s }
    }
}
