/*
 * Function object that hands a task id to setFocusedTaskReflect and returns nothing.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::setFocusedTaskReflect`。
 */
internal object LaunchFreeformFocusSetter : (Int) -> Unit {
    override fun invoke(taskId: Int) = setFocusedTaskReflect(taskId)
}
