/*
 * Converts a raw callback value into a typed event chosen by kind and forwards it to next. Kind 0
 * wraps a String with 5. Kind 1 parses a String into a MenuAction number with 13. Kinds 2, 3, 4
 * and any other wrap a Boolean with 3, 4, 5 and 6.
 */
package app.automation.ui

import app.blindspot.callbacks.OneArgFunction

/** Class wrappers for value-emitting callbacks (String/Int/Boolean family). */
class ValueWrapper(val kind: Int, val next: OneArgFunction<Any?>) : OneArgFunction<Any?> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> next.invoke(
                app.device.register.StringEvent(
                    value as String,
                    5
                )
            )

            // Text that parseOrNull rejects forwards nothing, and the parsed value is narrowed
            // with toInt before wrapping.
            1 -> app.util.text.IntParser.parseOrNull(value as String)?.let {
                next.invoke(
                    app.cluster.MenuAction(it.toInt(), 13)
                )
            }

            // A null or non-Boolean value throws ClassCastException in these branches.
            2 -> next.invoke(app.device.register.BooleanAction(3, value as Boolean))
            3 -> next.invoke(app.device.register.BooleanAction(4, value as Boolean))
            4 -> next.invoke(app.device.register.BooleanAction(5, value as Boolean))
            else -> next.invoke(app.device.register.BooleanAction(6, value as Boolean))
        }
    }
}
