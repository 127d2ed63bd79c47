package app.automation

import com.fenvevia.norririx.data.local.entity.RuleEntity

/**
 * A fired rule awaiting an outcome; createdAt becomes firedAt in the timeout log.
 */
data class PendingAction(
    val rule: RuleEntity,
    val actions: List<AutomationAction>,
    val snapshot: String,
    val createdAt: Long,
    val notifId: Int,
)
