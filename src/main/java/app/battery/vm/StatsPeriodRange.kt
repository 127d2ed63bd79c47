package app.battery.vm

import java.util.Calendar

/**
 * Start and end (epoch ms) of the period: from the start of today, of the last seven days, of this
 * month or of this year, up to now; ALL starts at 0.
 */
fun StatsPeriod.computeRange(): Pair<Long, Long> {
    val now = System.currentTimeMillis()
    val cal = Calendar.getInstance()
    cal.timeInMillis = now
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    when (this) {
        StatsPeriod.TODAY -> {}
        StatsPeriod.WEEK -> cal.add(Calendar.DAY_OF_YEAR, -6)
        StatsPeriod.MONTH -> cal.set(Calendar.DAY_OF_MONTH, 1)
        StatsPeriod.YEAR -> cal.set(Calendar.DAY_OF_YEAR, 1)
        StatsPeriod.ALL -> return 0L to now
    }
    return cal.timeInMillis to now
}
