package app.dashboard

import com.fenvevia.norririx.data.local.entity.IdleDrainEntity
import com.fenvevia.norririx.data.local.entity.TripEntity

/** The worst idle drain and whether a later trip has made it stale. */
data class IdleDrainInfo(
    val worstEntry: IdleDrainEntity? = null,
    val isStale: Boolean = false,
)

/** An idle drain is stale once a trip started after it ended (or started, while it is open). */
fun isStale(worst: IdleDrainEntity?, lastTrip: TripEntity?): Boolean {
    if (worst == null || lastTrip == null) return false
    val drainEnd = worst.endTs ?: worst.startTs
    return lastTrip.startTs >= drainEnd
}

/** Label of a trip on the dashboard: its number and, when it has ended, its end time. */
fun writeDestLabel(tripNumber: Long, trip: TripEntity): String {
    val end = trip.endTs ?: return "$tripNumber"
    return "$tripNumber \u2022 " + java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(java.util.Date(end))
}
