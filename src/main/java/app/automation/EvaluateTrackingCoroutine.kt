/*
 * Runs evaluateRule for a rule, filling its fourth argument from the value TrackingService.r0
 * holds at the moment of the call.
 */
package app.automation

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.service.TrackingService

suspend fun AutomationEngine.evaluateTrackingCoroutine(entity: RuleEntity, actions: List<AutomationAction>, currentSnapshot: String) {
    val d = TrackingService.r0.value
    evaluateRule(entity, actions, currentSnapshot, d)
}
