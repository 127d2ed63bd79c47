/*
 * Holds an automation rule while it is edited. The defaults describe a blank new rule with AND
 * trigger logic, a 60-second cooldown and its four option flags off.
 */
package app.automation.ui

data class EditingRule(
    val id: Long = 0L,
    val name: String = "",
    val triggerLogic: String = "AND",
    val triggers: List<Trigger> = emptyList(),
    val actions: List<Action> = emptyList(),
    val cooldownSeconds: Int = 60,
    val requirePark: Boolean = false,
    val confirmBeforeExecute: Boolean = false,
    val fireOncePerTrip: Boolean = false,
    val playSound: Boolean = false,
    val isNew: Boolean = true
)
