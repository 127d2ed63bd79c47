/*
 * Suspending wrapper that passes the rule, its actions, the trigger snapshot and the
 * caller-supplied d unchanged to evaluateRule.
 */
package app.automation

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.data.local.entity.RuleEntity
import app.trip.summary.DiParsData

suspend fun AutomationEngine.evaluateRuleCoroutine(rule: RuleEntity, actions: List<AutomationAction>, snapshot: String, d: DiParsData?) {
    evaluateRule(rule, actions, snapshot, d)
}
