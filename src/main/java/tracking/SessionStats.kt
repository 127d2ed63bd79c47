package tracking

import com.fenvevia.norririx.data.local.entity.TripEntity

/** The session's live trip and its last completed trip, as the dashboard labels them. */
data class SessionStats(
    val isLive: Boolean = false,
    val entity: TripEntity? = null,
    val tripNumber: Long? = null,
    val lastCompletedTripNumber: Long = 0L,
    val lastCompletedEntity: TripEntity? = null,
    val lastCompletedNightOnly: Boolean = false,
)
