/*
 * Tags a list item's callback value with its row index and forwards it to next as a PayloadAction.
 * Kind 0 expects a TimelineEntry and attaches 1, and any other kind expects an AutomationAction
 * and attaches 2.
 */
package app.automation.ui

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.blindspot.callbacks.OneArgFunction

/** Class wrappers for list-item callbacks (kind=0 trigger, 1 action). */
class ItemWrapper(val index: Int, val next: OneArgFunction, val kind: Int) :
    OneArgFunction {
    override fun invoke(value: Any?) {
        // A value of the other type throws ClassCastException before next is called.
        when (kind) {
            0 -> next.invoke(
                app.device.register.PayloadAction(
                    index,
                    value as TimelineEntry,
                    1
                )
            )

            else -> next.invoke(
                app.device.register.PayloadAction(
                    index,
                    value as AutomationAction,
                    2
                )
            )
        }
    }
}
