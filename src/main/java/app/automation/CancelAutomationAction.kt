package app.automation

import kotlinx.coroutines.CoroutineScope

/** The user cancelled a pending rule (ActionReceiver kind 1): the run is logged as cancelled. */
class CancelAutomationAction(
    private val engine: AutomationEngine,
    private val pending: PendingAction,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.cancelRuleLogCoroutine(pending.rule, pending.createdAt, pending.snapshot)
    }
}
