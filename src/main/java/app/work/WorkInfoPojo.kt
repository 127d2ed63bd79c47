/*
 * Holds one work item's id, state, output, constraints, tags, progress and scheduling fields. The
 * scheduling fields match BackoffCalculator's inputs, such as delays, attempts, enqueue time and
 * period count.
 */
package app.work

data class WorkInfoPojo(
    val id: String,
    val state: PaneState,
    val output: WorkOutput,
    val initialDelay: Long,
    val intervalDuration: Long,
    val flexDuration: Long,
    val constraints: Constraints,
    val runAttemptCount: Int,
    val backoffPolicy: BackoffPolicy,
    val backoffDelayDuration: Long,
    val lastEnqueueTime: Long,
    val periodCount: Int,
    val generation: Int,
    val nextScheduleTimeOverride: Long,
    val stopReason: Int,
    val tags: ArrayList<String>,
    val progress: ArrayList<WorkOutput>
)
