/*
 * Function object that passes a task id and windowing mode, in that order, to
 * setTaskWindowingModeReflect and returns its result.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::setTaskWindowingModeReflect`。
 */
internal object LaunchFreeformWindowingModeSetter : (Int, Int) -> Unit {
    override fun invoke(taskId: Int, windowingMode: Int) =
        setTaskWindowingModeReflect(taskId, windowingMode)
}
