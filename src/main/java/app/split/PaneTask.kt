/*
 * Runs one of two controller tasks, chosen by the constructor's integer. Zero restarts the idle
 * countdown, shows the pill and, if no hide job is active, launches overlayInit as the hide job.
 * Any other value settles the pending pane step after the picker closes.
 */
package app.split

import kotlinx.coroutines.launch

internal class PaneTask(
    private val owner: SplitOverlayController,
    val error: Int,
) : () -> Unit {
    override fun invoke() {
        when (error) {
            0 -> {
                // Restart the idle countdown and make sure a hide job is running
                val timer = owner.idleTimer
                timer.pending = true
                // The deadline is the value from timer.action plus timeoutMs, so 1000 plus 3000
                // gives 4000.
                timer.lastTime =
                    timer.action.invoke() + timer.timeoutMs
                val pc = owner.pillController
                pc?.setVisible(timer.pending)
                val job = owner.hideJob
                // Launching only when no job is running keeps a single hide job at a time.
                if (job == null || !job.isActive) {
                    owner.hideJob =
                        owner.controllerScope.launch { owner.overlayInit() }
                }
            }

            else -> {
                val timer = owner.idleTimer
                val pendingAction = timer.current
                val changePane = pendingAction as? ChangePane
                timer.current = null
                // A ChangePane with a closed package is restored on its pane and its width
                // applied. Anything else dismisses and hides the overlay if the stage closed.
                val action = if (changePane?.closedPkg != null) {
                    ConnectParams(changePane.pane, changePane.closedPkg)
                } else {
                    Dismiss
                }
                when (action) {
                    is ConnectParams -> {
                        val timer = owner.idleTimer
                        val pane = action.pane
                        val closed = action.pkg
                        timer.pending = false
                        timer.lastTime = 0L
                        // Storing the step again keeps the picker aimed at that pane.
                        timer.current = ChangePane(pane, closed)
                        owner.showPicker()
                        if (!owner.pickerDismissed) {
                            owner.controllerScope.launch { owner.loadApps() }
                        }
                        owner.controllerScope.launch {
                            owner.splitSession.applyWidth(action.pane, action.pkg)
                        }
                    }

                    else -> {
                        owner.showPicker()
                        owner.hideIfStageClosed()
                    }
                }
            }
        }
    }
}
