package app.automation.ui

private suspend fun AutomationViewModel.countRules() {
    // totalRules is updated on every emission while collection runs.
    ruleRepository.dao.getAll().collect { allRules ->
        _stats.value = _stats.value.copy(
            totalRules = allRules.size
        )
    }
}
