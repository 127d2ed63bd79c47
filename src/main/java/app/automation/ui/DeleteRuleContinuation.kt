/*
 * Deletes the rule with ruleId; an unknown id is silently ignored.
 */
package app.automation.ui

suspend fun AutomationViewModel.deleteRule(ruleId: Long) {
    val rule = ruleDao.getById(ruleId)
    if (rule != null) {
        ruleDao.delete(rule)
    }
}
