package com.fenvevia.norririx.helper

/**
 * Data class, so two states are equal when both mode and displayId match.
 */
data class TaskModeState(
    /** Current windowingMode of the task. */
    val windowingMode: Int,
    /** displayId the task is currently anchored to. */
    val displayId: Int
)
