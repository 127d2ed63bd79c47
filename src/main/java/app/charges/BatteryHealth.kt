@file:JvmName("BatteryHealthKt")
@file:JvmMultifileClass

package app.charges

import app.battery.SocSample

/** Natural order with nulls first; the comparators of the charge and lane lists call it from Java. */
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = compareValues(a, b)

/**
 * Time-weighted average SoC from [from] to [now]: each sample's SoC holds until the next sample
 * (the last one until [now]); samples before [from] set the SoC at [from]. Null when no sample lies
 * at or before [now] or the span is empty.
 */
fun List<SocSample>.weightedAverage(from: Long, now: Long): Double? {
    if (now <= from) return null
    var current: Int? = lastOrNull { it.ts <= from }?.soc
    var t = from
    var weighted = 0.0
    var span = 0L
    for (s in this) {
        if (s.ts <= from) continue
        if (s.ts > now) break
        if (current != null) {
            weighted += current.toDouble() * (s.ts - t)
            span += s.ts - t
        }
        current = s.soc
        t = s.ts
    }
    if (current != null && now > t) {
        weighted += current.toDouble() * (now - t)
        span += now - t
    }
    return if (span > 0) weighted / span else null
}
