package app.device.register

import android.util.Log
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun freeformLaunch(
    client: BodyControlService,
    actionName: String,
    dev: Int,
    writeFid: Int,
    readbackFid: Int,
    valueMin: Int,
    valueMax: Int,
    valueLimit: Int
): ColorOption {
    val LOCK_ACQUIRE_TIMEOUT_MS = 5_000L
    val LAUNCH_HOLD_TIMEOUT_MS = 15_000L
    // A null result means the lock was not taken within 5 s; returning before the try keeps
    // finally from unlocking a lock never held.
    if (withTimeoutOrNull(LOCK_ACQUIRE_TIMEOUT_MS) { client.scope.lock() } == null) {
        Log.w(
            "HelperClient",
            "launchFreeform: helper channel busy for ${LOCK_ACQUIRE_TIMEOUT_MS}ms, giving up"
        )
        return ColorOption.FAILED
    }
    return try {
        // A launch still running after 15 s is cancelled and reported as FAILED.
        withTimeoutOrNull(LAUNCH_HOLD_TIMEOUT_MS) {
            PreviewHolder(
                client,
                actionName,
                dev,
                writeFid,
                readbackFid,
                valueMin,
                valueMax,
                valueLimit,
            ).launch()
        } ?: ColorOption.FAILED
    } finally {
        // Runs on success, timeout, exception or cancellation, so the channel is always released.
        client.scope.unlock()
    }
}
