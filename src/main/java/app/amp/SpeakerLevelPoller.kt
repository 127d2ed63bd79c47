package app.amp

import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/**
 * The safety job's body: once a second copies the car's speed (km/h) from the latest tracking
 * tick into [safety].state; null while no tick has arrived. Runs until its job is cancelled.
 */
class SpeakerLevelPoller(
    private val safety: VehicleSafetyController,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            safety.state.value = TrackingService.tripStateMachine.value?.speed?.toFloat()
            delay(POLL_MS)
        }
    }

    companion object {
        const val POLL_MS = 1000L
    }
}
