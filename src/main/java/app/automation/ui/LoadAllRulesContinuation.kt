/*
 * Mirrors every list emitted by ruleDao.getAll() into _allRules while collecting.
 */
package app.automation.ui

suspend fun AutomationViewModel.loadAllRules() {
    ruleDao.getAll().collect { rules ->
        _allRules.value = rules
    }
}
