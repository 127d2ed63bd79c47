/*
 * Callback typed (Int) -> Void? that discards the given index and always yields null.
 */
package com.fenvevia.norririx.helper

internal object HandleSetWindowingModeNoOp : (Int) -> Void? {
    override fun invoke(index: Int): Void? = null
}
