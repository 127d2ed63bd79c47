/*
 * Turns a toggle's Boolean into an updated copy of baseAction and passes it to sink, with the
 * label gaining a ": on/off" suffix and params becoming "1" or "0".
 */
package app.automation.ui

import app.automation.model.AutomationAction
import app.blindspot.callbacks.OneArgFunction

/** Appends the on/off text to the label, sets payload "1"/"0" and feeds the updated action to [sink]. */
class BoolToggleAction(
    val onTrueText: String,
    val onFalseText: String,
    val sink: OneArgFunction,
    val label: String,
    val baseAction: AutomationAction,
    val kind: Int,
) : OneArgFunction {
    override fun invoke(value: Any?) {
        // Both branches build the same result, so kind does not change the output. For label
        // "Sentry", onTrueText "On" and value true, sink gets label "Sentry: On" with params "1".
        when (kind) {
            // Payload "1"/"0", label gets the matching suffix.
            0 -> {
                // A null or non-Boolean value throws ClassCastException here, before sink is
                // called.
                val flag = value as Boolean
                val payload = if (flag) "1" else "0"
                val suffix = if (flag) onTrueText else onFalseText
                val finalLabel = "$label: $suffix"
                val updated = baseAction.copy(label = finalLabel, params = payload)
                sink.invoke(updated)
            }
            else -> {
                val flag = value as Boolean
                val payload = if (flag) "1" else "0"
                val suffix = if (flag) onTrueText else onFalseText
                val finalLabel = "$label: $suffix"
                val updated = baseAction.copy(label = finalLabel, params = payload)
                sink.invoke(updated)
            }
        }
    }
}
