/*
 * A one-argument function whose result is chosen by variant: 0 casts its argument to Configuration
 * and returns Unit, 1 casts to FocusTarget and returns true, and 2 casts to InputEvent and returns
 * false. Any other value passes the argument to DefaultHandlers.handle.
 */
package app.ui

import android.content.res.Configuration
import app.focus.FocusTarget
import app.input.InputEvent

class ConfigFilterFunction(private val variant: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                (p1 as Configuration)
                Unit
            }
            1 -> {
                (p1 as FocusTarget)
                true
            }
            2 -> {
                (p1 as InputEvent)
                false
            }
            else -> {
                return DefaultHandlers.handle(p1)
            }
        }
    }

    companion object {
        val noOpHandler = ConfigFilterFunction(0)
        val alwaysTrue = ConfigFilterFunction(1)
        val alwaysFalse = ConfigFilterFunction(2)
        val delegatingHandler = ConfigFilterFunction(3)
    }
}
