package com.fenvevia.norririx.helper

/**
 * visible is kept as an Int rather than a Boolean, so callers compare numbers.
 */
data class TopTaskInfo(
    val pkg: String,
    val taskId: Int,
    val windowingMode: Int,
    val activityType: Int,
    /** displayId the task is currently anchored to. */
    val displayId: Int,
    val visible: Int
)
