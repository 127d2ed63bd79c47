/*
 * Sets expanded to false before calling onSelect with a copy of rule. Kind 0 replaces only
 * operator with operand, for example ">". Other kinds set operator to "==" and value to operand.
 */
package app.automation.ui

import androidx.compose.runtime.MutableState
import app.automation.model.TimelineEntry

class RuleEditAction(val onSelect: (TimelineEntry) -> Unit, val rule: TimelineEntry, val operand: String, val expanded: MutableState<Boolean>, val kind: Int) : () -> Unit {
    override fun invoke() {
        var value = AutomationState.choices
        expanded.value = false
        when (kind) {
            0 -> onSelect.invoke(rule.copy(operator = operand))
            else -> onSelect.invoke(rule.copy(operator = "==", value = operand))
        }
    }
}
