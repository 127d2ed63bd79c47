/*
 * Records a rule run that was cancelled from the overlay by inserting a failed log entry with a
 * cancelled result, then writes an info log line.
 */
package app.automation

import android.util.Log
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity

suspend fun AutomationEngine.cancelOverlayCoroutine(entity: RuleEntity, firedAt: Long, snapshot: String) {
    ruleLogDao.insert(RuleLogEntity(ruleId = entity.id, ruleName = entity.name, firedAt = firedAt, trigger = snapshot, actionsJson = """[{"result":"cancelled"}]""", success = false))
    Log.i("AutomationEngine", "Cancelled via overlay: '${entity.name}'")
}
