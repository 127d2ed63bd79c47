package app.automation

import kotlinx.coroutines.CoroutineScope

/** The user confirmed a pending rule (ActionReceiver kind 1): its actions run with the current tick. */
class ConfirmAutomationAction(
    private val engine: AutomationEngine,
    private val pending: PendingAction,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.evaluateWithTrackingCoroutine(pending.rule, pending.actions, pending.snapshot)
    }
}
