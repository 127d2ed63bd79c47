/*
 * Keeps totalRules in _stats equal to each emitted rule list's size.
 */
package app.automation.ui

suspend fun AutomationViewModel.countRules() {
    ruleDao.getAll().collect { allRules ->
        _stats.value = _stats.value.copy(
            totalRules = allRules.size
        )
    }
}
