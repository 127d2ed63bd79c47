package app.norririx.control

import com.fenvevia.norririx.service.TrackingService
import util.ErrorLogHelper

/**
 * Fires the automation engine with a `button_press` trigger for [buttonId] and hands the
 * run count to [callback]. On failure it logs and reports 0.
 */
class FireButtonPressTask(
    private val service: TrackingService,
    private val buttonId: Int,
    /** Receives the run count. */
    private val callback: (
        Int,
    ) -> Unit,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        val runs =
            try {
                // The id is sent as text, so 3 becomes "3".
                service.automationEngine.trigger("button_press", buttonId.toString())
            } catch (e: Exception) {
                ErrorLogHelper.logError(
                    "fireAutomationButton failed: ",
                    e.message,
                    "TrackingService",
                )
                // Reporting 0 keeps the callback at exactly one call per run. Only Exception is
                // caught, so Errors propagate.
                0
            }
        callback(runs)
    }
}
