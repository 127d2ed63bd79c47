package app.device.register

/**
 * A package's task as the daemon reports it (TX_GET_TASK_STATE): id (-1 = none), windowing mode,
 * bounds and display. Callers read the mode and display under several names.
 */
data class TaskInfo(
    val taskId: Int,
    val windowingMode: Int,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val displayId: Int,
) {
    val mode: Int get() = windowingMode
    val windowMode: Int get() = windowingMode
    val state: Int get() = windowingMode
    val display: Int get() = displayId

    /** Non-zero when the task sits on another display than the main one. */
    val flags: Int get() = displayId

    /** 1 when the task has a visible laid-out window (non-empty bounds; a covered task reports none), else 0. */
    val childCount: Int get() = if (right > left && bottom > top) 1 else 0
}
