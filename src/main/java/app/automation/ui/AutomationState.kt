package app.automation.ui

/**
 * The lists the rule editor's menus offer: [items] the vehicle values a trigger can watch,
 * [choices] the comparison operators of a value trigger.
 */
object AutomationState {
    @JvmField
    val items: List<TriggerParamOption> = ActionCategories.triggerParamOptions

    @JvmField
    val choices: List<String> = listOf(">", ">=", "<", "<=", "==", "!=")
}
