/*
 * Flips a rule's enabled flag in the database, based on the flag in the passed rule.
 */
package app.automation.ui

import com.fenvevia.norririx.data.local.entity.RuleEntity

internal class ToggleRuleEnabled(
    private val repository: AutomationViewModel,
    private val rule: RuleEntity
) {
    internal final suspend fun invoke() {
        repository.ruleDao.setEnabled(rule.id, !rule.enabled)
    }
}
