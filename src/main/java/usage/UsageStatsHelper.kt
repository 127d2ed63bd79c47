package usage

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager

/** Foreground-app lookups over UsageStatsManager events. */
object UsageStatsHelper {
    /**
     * The package (and the time) of the last app moved to the foreground between [from] and [to],
     * or null when no such event happened in that window.
     */
    @JvmStatic
    fun queryForeground(usm: UsageStatsManager, from: Long, to: Long): Pair<String, Long>? {
        val events = usm.queryEvents(from, to) ?: return null
        val event = UsageEvents.Event()
        var last: Pair<String, Long>? = null
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                last = event.packageName to event.timeStamp
            }
        }
        return last
    }
}
