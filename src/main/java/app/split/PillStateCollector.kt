/*
 * Turns pill events or split state updates into overlay changes on the controller. A pane
 * selection starts the idle timer with that pane's app package and opens the picker. An exit event
 * or a DefaultSplit state hides the pill, clears installed apps and resets the picker-dismissed
 * flag. An Active state without native panes shows or resizes the pill, reopens the picker while a
 * pane is pending, and loads apps unless the picker was dismissed.
 */
package app.split

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class PillStateCollector(
    private val controller: SplitOverlayController,
    private val kind: Int
) : FlowCollector<Any> {
    // kind 0 collects pill events, any other kind collects split state updates
    override suspend fun emit(value: Any) = when (kind) {
        // Each cast throws ClassCastException on a value from the other stream, so a collector
        // must only receive the stream its kind selects.
        0 -> handlePillEvent(value as PillEvent)
        else -> handleSplitState(value as SplitStrategy)
    }

    private fun handlePillEvent(event: PillEvent) {
        when (event) {
            is PillEvent.PaneSelected -> {
                val active = controller.sessionManager.state.value as? Active
                // appPkg is null when the state is not Active, and the timer still starts with
                // that null package.
                val appPkg = if (event.pane == Pane.NARROW) active?.pair?.narrowPkg else active?.pair?.widePkg
                val timer = controller.idleTimer
                timer.start(event.pane, appPkg)
                controller.showPicker()
            }
            is PillEvent.ExitEvent -> {
                controller.idleTimer.cancel()
                controller.hidePill()
                controller.installedApps = emptyList()
                controller.pickerDismissed = false
            }
        }
    }

    private fun handleSplitState(state: SplitStrategy) {
        when (state) {
            is Active -> {
                controller.unregisterCloseReceiver()
                if (state.nativePanes) {
                    controller.hidePill()
                } else {
                    // This when has no else, so it must cover every Side. A LEFT narrow side gives
                    // 640 and a RIGHT narrow side gives 1280.
                    val h = when (state.pair.narrowSide) {
                        Side.LEFT -> 640
                        Side.RIGHT -> 1280
                    }
                    // The pill is only touched while no overlay is shown. An existing pill
                    // controller is resized rather than recreated.
                    if (!controller.overlayVisible) {
                        val pillCtrl = controller.pillController
                        if (pillCtrl != null) {
                            pillCtrl.updateWidth(h)
                        } else {
                            controller.showPill(h)
                        }
                    }
                    if (controller.idleTimer.activePane != null) {
                        controller.showPicker()
                    }
                    if (!controller.pickerDismissed) {
                        // App loading runs in the controller's scope, so this handler returns
                        // without waiting for it.
                        controller.controllerScope
                            .launch { controller.loadApps() }
                    }
                }
            }
            is DefaultSplit -> {
                controller.hidePill()
                controller.installedApps = emptyList()
                controller.pickerDismissed = false
            }
        }
    }
}
