package tracking

import adb.device.AutoService
import app.stats.aggregation.AutoserviceStatus

/**
 * Asks the car's autoservice for one value (the same device/fid the dashboard polls): no answer is
 * AUTOSERVICE_UNAVAILABLE, the not-ready value (NaN or -1) SENTINEL, anything else OK.
 */
class AutoserviceProbe(private val autoService: AutoService) {
    data class Result(val status: AutoserviceStatus, val value: Float?)

    suspend fun query(): Result {
        val value = runCatching { autoService.getFloat(1001, 300941320) }.getOrNull()
        val status = when {
            value == null -> AutoserviceStatus.AUTOSERVICE_UNAVAILABLE
            value.isNaN() || value == -1f -> AutoserviceStatus.SENTINEL
            else -> AutoserviceStatus.OK
        }
        return Result(status, value)
    }
}
