/*
 * Logs a pending rule run as a failed timeout, using its creation time as the fire time and its
 * stored snapshot as the trigger.
 */
package app.automation

import com.fenvevia.norririx.data.local.entity.RuleLogEntity

suspend fun AutomationEngine.timeoutLogCoroutine(pending: PendingAction) {
    ruleLogDao.insert(RuleLogEntity(ruleId = pending.rule.id, ruleName = pending.rule.name, firedAt = pending.createdAt, trigger = pending.snapshot, actionsJson = """[{"result":"timeout"}]""", success = false))
}
