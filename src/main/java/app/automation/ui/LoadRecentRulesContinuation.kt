/*
 * Publishes each list from repository.getRecent(100) and stores its size as recentFireCount.
 */
package app.automation.ui

suspend fun AutomationViewModel.loadRecentRules() {
    repository.getRecent(100).collect { rules ->
        _recentRules.value = rules
        _stats.value = _stats.value.copy(recentFireCount = rules.size)
    }
}
