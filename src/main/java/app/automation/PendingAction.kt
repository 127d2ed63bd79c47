/*
 * Bundles a rule with its actions, trigger snapshot, creation time and notification id;
 * timeoutLogCoroutine logs createdAt as the fire time.
 */
package app.automation

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.data.local.entity.RuleEntity

data class PendingAction(
    val rule: RuleEntity,
    val actions: List<AutomationAction>,
    val snapshot: String,
    val createdAt: Long,
    val notifId: Int,
)
