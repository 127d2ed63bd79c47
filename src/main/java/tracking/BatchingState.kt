package tracking

import app.trip.summary.DiParsData

/**
 * Latest tick and the charge anchor: [update] tells whether the live SOC is above the anchor SOC
 * (set at a charger ramp-down) with the gun out.
 */
class BatchingState {
    @Volatile var latest: DiParsData? = null
    @Volatile var anchorSoc: Int? = null
    @Volatile var updatedAt: Long = 0L

    fun update(data: DiParsData, now: Long): Boolean {
        latest = data
        updatedAt = now
        val anchor = anchorSoc ?: return false
        val soc = data.soc ?: return false
        val gunOut = (data.chargeGunState ?: 0) == 0
        return gunOut && soc > anchor
    }
}
