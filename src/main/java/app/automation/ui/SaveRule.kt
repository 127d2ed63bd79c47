package app.automation.ui

import com.fenvevia.norririx.data.local.entity.RuleEntity

internal class SaveRule(
    private val editState: EditingRule,
    private val repository: AutomationViewModel,
    private val rule: RuleEntity
) {
    internal final suspend fun invoke() {
        val m_bool = editState.isNew

        // A new rule is inserted; an existing one is updated in place.
        if (m_bool) {
            repository.ruleDao.insert(rule)

        } else {
            // An edit keeps what the editor does not hold: enabled, run count, last run, creation time.
            val old = repository.ruleDao.getById(rule.id)
            repository.ruleDao.update(old?.let { rule.copy(enabled = it.enabled, triggerCount = it.triggerCount, lastTriggered = it.lastTriggered, createdAt = it.createdAt) } ?: rule)
        }
    }
}
