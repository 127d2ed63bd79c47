/*
 * Combines the four TrackingService flows with tracker and throws away every combined value, so
 * the call's only effect is keeping those flows collected while it suspends.
 */
package app.widget

import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Подписывается на потоки TrackingService вместе с потоком [tracker]. */
class TrackingStarter(private val tracker: Flow<*>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        combine(
            TrackingService.dataFlow,
            TrackingService.rangeFlow,
            TrackingService.sessionStartFlow,
            TrackingService.tripDistanceFlow,
            tracker
        ) { _, _, _, _, _ ->
        }.collect { _ -> }
    }
}
