/*
 * Inserts a disabled duplicate of a rule, named with a localized copy suffix, with trigger history
 * cleared, id reset to 0 and a fresh creation time.
 */
package app.automation.ui

import app.logging.withAppLocale
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.RuleEntity

suspend fun AutomationViewModel.copyRule(rule: RuleEntity) {
    val copy = rule.copy(
        id = 0,
        name = rule.name + " (" + context.withAppLocale().getString(R.string.auto_rule_copy_suffix) + ")",
        enabled = false,
        lastTriggered = null,
        triggerCount = 0,
        createdAt = System.currentTimeMillis()
    )
    ruleDao.insert(copy)
}
