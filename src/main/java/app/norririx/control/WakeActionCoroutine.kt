package app.norririx.control

import android.content.Intent
import android.util.Log
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.CoroutineScope

/** Screen on / user present: the service takes its wake lock again (held at most 30 minutes). */
class WakeActionCoroutine(
    private val service: TrackingService,
    private val intent: Intent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.i("TrackingService", "Wake: ${intent.action}")
        PermissionCallback(service, 5).invoke()
    }
}
