/*
 * Records a cancelled rule run by inserting a log entry with success false and a single cancelled
 * result in its actions JSON.
 */
package app.automation

import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity

suspend fun AutomationEngine.cancelRuleLogCoroutine(entity: RuleEntity, firedAt: Long, snapshot: String) {
    ruleLogDao.insert(RuleLogEntity(ruleId = entity.id, ruleName = entity.name, firedAt = firedAt, trigger = snapshot, actionsJson = """[{"result":"cancelled"}]""", success = false))
}
