package app.blindspot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Poll loop: runs one [BlindSpotService.runTick] every 150 ms while [scope]
 * is active.
 */
internal suspend fun pollLoop(scope: CoroutineScope, service: BlindSpotService) {
	while (scope.isActive) {
		service.runTick()
		// The delay is cancellable, so cancelling the scope also ends this loop.
		delay(150L)
	}
}
