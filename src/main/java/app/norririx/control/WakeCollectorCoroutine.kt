package app.norririx.control

import android.content.Intent
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CoroutineScope

/** Screen on / user present: trips the car wrote meanwhile are imported (the sync step). */
class WakeCollectorCoroutine(
    private val service: TrackingService,
    private val intent: Intent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        syncCoroutine(service)
    }
}
