/*
 * Task-id callback typed (Int) -> Void? that does nothing and always returns null.
 */
package com.fenvevia.norririx.helper

internal object LaunchFreeformCoreNoOp : (Int) -> Void? {
    override fun invoke(taskId: Int): Void? = null
}
