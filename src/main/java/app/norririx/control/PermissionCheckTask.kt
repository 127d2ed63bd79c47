package app.norririx.control

import android.os.Process
import app.device.register.BodyControlService
import app.device.register.ParcelReplyParser
import app.navi.lane.MediaSessionGrant
import com.fenvevia.norririx.helper.HelperBinderProtocol
import com.fenvevia.norririx.service.TrackingService

/**
 * Runs one of four privileged grant checks for the status indicator. The helper
 * connection must be ready first; otherwise the check reports false.
 */
class PermissionCheckTask(
    private val index: Int,
    private val service: TrackingService,
) : suspend () -> Boolean {
    /** The shape Java callers use: (service, unused, index). */
    constructor(service: TrackingService, unused: Any?, index: Int) : this(index, service)

    override suspend fun invoke(): Boolean = check()

    suspend fun check(): Boolean {
        // Reports false without asking the client when the connection is not ready.
        if (!service.connection().awaitReady()) return false
        return service.privilegedClient().let { svc ->
            when (index) {
                0 -> (svc as BodyControlService).grantForProcess(Process.myPid())
                1 -> MediaSessionGrant.grantAccess(svc)
                2 -> (svc as BodyControlService).callBoolean(HelperBinderProtocol.TX_GRANT_READ_LOGS, ParcelReplyParser(12))
                else -> (svc as BodyControlService).probeState()
            }
        }
    }
}
