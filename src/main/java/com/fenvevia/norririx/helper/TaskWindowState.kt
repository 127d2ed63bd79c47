package com.fenvevia.norririx.helper

/**
 * Bounds are edges, not sizes: width is right - left, height is bottom - top.
 */
data class TaskWindowState(
    /** ID задачи, которой принадлежит окно. */
    val taskId: Int,
    /** Current windowingMode. */
    val windowingMode: Int,

    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,

    /** displayId, на котором физически находится окно. */
    val displayId: Int,
)
