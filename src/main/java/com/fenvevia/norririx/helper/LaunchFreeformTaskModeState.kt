/*
 * Function object that returns taskModeState for a task id, passing any null result through as is.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::taskModeState`。
 */
internal object LaunchFreeformTaskModeState : (Int) -> TaskModeState? {
    override fun invoke(taskId: Int): TaskModeState? = taskModeState(taskId)
}
