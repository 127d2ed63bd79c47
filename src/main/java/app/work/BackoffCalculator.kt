/*
 * Computes a work item's next run time. The cases are tried in order: periodic override, retry
 * backoff, periodic interval, one-time delay. Long.MAX_VALUE means no run is scheduled.
 */
package app.work

object BackoffCalculator {
    @JvmStatic
    fun calculateNextRunTime(
        shouldBackoff: Boolean,
        runAttemptCount: Int,
        backoffPolicy: BackoffPolicy,
        backoffDelay: Long,
        lastEnqueueTime: Long,
        periodCount: Int,
        isPeriodic: Boolean,
        intervalDuration: Long,
        flexDuration: Long,
        initialDelay: Long,
        nextScheduleTimeOverride: Long
    ): Long {
        var nextRuntime = Long.MAX_VALUE

        if (nextScheduleTimeOverride != Long.MAX_VALUE && isPeriodic) {
            if (periodCount == 0) {
                nextRuntime = nextScheduleTimeOverride
            } else {
                // After the first period, the override can't fall earlier than 15 minutes past the
                // last enqueue.
                val minNext = 900000L + lastEnqueueTime // 15 minutes
                nextRuntime = nextScheduleTimeOverride.coerceAtLeast(minNext)
            }
        } else if (shouldBackoff) {
            val calculatedBackoff: Long = if (backoffPolicy == BackoffPolicy.LINEAR) {
                runAttemptCount.toLong() * backoffDelay
            } else {
                // Exponential backoff is delay × 2^(attempt − 1); e.g. 10000 ms at attempt 3 gives
                // 40000 ms.
                Math.scalb(backoffDelay.toFloat(), runAttemptCount - 1).toLong()
            }

            val MAX_BACKOFF_MILLIS = 5 * 3600000L
            // Backoff is capped at five hours past the last enqueue.
            val offset = if (calculatedBackoff > MAX_BACKOFF_MILLIS) MAX_BACKOFF_MILLIS else calculatedBackoff
            nextRuntime = lastEnqueueTime + offset
        } else if (isPeriodic) {
            var offset: Long = if (periodCount == 0) {
                lastEnqueueTime + initialDelay
            } else {
                lastEnqueueTime + intervalDuration
            }

            // On a first period with flex, the run moves to the start of the flex window. E.g.
            // interval 60 min with flex 15 min adds 45 min.
            if (flexDuration != intervalDuration && periodCount == 0) {
                offset += intervalDuration - flexDuration
            }
            nextRuntime = offset
        } else if (lastEnqueueTime != -1L) {
            nextRuntime = lastEnqueueTime + initialDelay
        }

        return nextRuntime
    }
}
