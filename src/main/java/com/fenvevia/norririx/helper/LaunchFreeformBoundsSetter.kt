/*
 * Function object that forwards a task id and left, top, right, bottom bounds straight to
 * setTaskBoundsReflect.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::setTaskBoundsReflect`。
 */
internal object LaunchFreeformBoundsSetter : (Int, Int, Int, Int, Int) -> Unit {
    override fun invoke(
        taskId: Int,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) = setTaskBoundsReflect(taskId, left, top, right, bottom)
}
