package app.trips

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Deletes the trip awaiting confirmation (field 8): the trip, its points and a tombstone with its
 * BYD id, so the import does not bring it back. Then clears field 8.
 */
class InsulinCorrection(
    private val vm: TripStatsViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val trip = vm.state.value.pendingDeleteTrip ?: return
        vm.tripRepository.deleteTrip(trip)
        vm.state.update { it.copy(pendingDeleteTrip = null) }
    }
}
