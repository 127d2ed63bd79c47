/*
 * Function object that passes a task id and a display id, in that order, to
 * moveTaskToDisplayReflect.
 */
package com.fenvevia.norririx.helper

/** 方法引用 `::moveTaskToDisplayReflect` */
internal object LaunchFreeformDisplayMover : (Int, Int) -> Unit {
    override fun invoke(taskId: Int, displayId: Int) =
        moveTaskToDisplayReflect(taskId, displayId)
}
