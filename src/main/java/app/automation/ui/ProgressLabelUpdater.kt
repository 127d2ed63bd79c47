/*
 * Converts a slider value into an action whose label and params both carry the same clamped whole
 * number, then passes it to onUpdate.
 */
package app.automation.ui

import app.blindspot.callbacks.OneArgFunction
import app.automation.model.AutomationAction

class ProgressLabelUpdater(
    private val maxValue: Int,
    private val onUpdate: (AutomationAction) -> Any?,
    private val prefix: String,
    private val baseParams: AutomationAction
) : (Float) -> Any {
    override fun invoke(value: Float): Any {
        // Truncates, then clamps: with maxValue 10, 7.9 gives 7 and -2.5 gives 0.
        val intValue = value.toInt().coerceIn(0, maxValue)
        val params = intValue.toString()
        val label = "$prefix: $intValue"
        val updated = baseParams.copy(
            label = label,
            params = params
        )
        onUpdate.invoke(updated)
        return Unit
    }
}
