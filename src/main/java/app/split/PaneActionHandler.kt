/*
 * Turns a user selection into a PillAction for the controller, and the constructor's integer
 * chooses between two modes. With zero, the value is a FeatureItem from the pill's menu; with any
 * other integer, it is a picked package name. Both paths read the session's Active pair if there
 * is one. Multi-step choices are kept in the idle timer's current field, which later picks read
 * and clear. Each path then calls showPicker and passes the chosen action to handleAction.
 */
package app.split

import kotlinx.coroutines.launch

internal class PaneActionHandler(
    private val owner: SplitOverlayController,
    val error: Int,
) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        when (error) {
            0 -> {
                val action = value as FeatureItem
                val pair = (
                    owner.getSessionManager().stateFlow
                        .value as? Active
                )?.pair
                // Without an active pair, the narrow pane is taken to be on the right.
                val defaultSide = pair?.narrowSide ?: SidePosition.RIGHT
                val timer = owner.idleTimer
                // Clearing pending and zeroing lastTime undoes what PaneTask's countdown restart
                // sets.
                timer.pending = false
                timer.lastTime = 0L
                val nextAction =
                    when (action.ordinal) {
                        0 -> {
                            LightFont.INSTANCE
                        }

                        1 -> {
                            RegularFont.INSTANCE
                        }

                        // Ordinals 2 and 3 pick a screen side. If that side equals the narrow
                        // side, the narrow pane is to change, otherwise the wide one. For example,
                        // narrowSide RIGHT with ordinal 3 stores ChangePane(NARROW, null) and
                        // returns Dismiss.
                        2 -> {
                            val side = SidePosition.LEFT
                            val widePosition = defaultSide
                            timer.current =
                                ChangePane(if (side == widePosition) Pane.NARROW else Pane.WIDE, null)
                            Dismiss
                        }

                        3 -> {
                            val side = SidePosition.RIGHT
                            val widePosition = defaultSide
                            timer.current =
                                ChangePane(if (side == widePosition) Pane.NARROW else Pane.WIDE, null)
                            Dismiss
                        }

                        4 -> {
                            MediumFont.INSTANCE
                        }

                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                owner.pillController?.setVisible(false)
                // A pending step, set just above by ordinals 2 and 3 or left from earlier, opens
                // the picker. Unless the picker was dismissed, the app list is also loaded.
                if (owner.idleTimer.current != null) {
                    owner.showPicker()
                    if (!owner.pickerDismissed) {
                        owner.controllerScope.launch { owner.loadApps() }
                    }
                }
                owner.handleAction(nextAction)
            }

            else -> {
                val pkg = value as String
                val pair = (
                    owner.getSessionManager().stateFlow
                        .value as? Active
                )?.pair
                val timer = owner.idleTimer
                // Ignore picks that would leave the current pair unchanged
                if (pair != null) {
                    val pendingAction = timer.current as? ChangePane
                    if (pendingAction != null) {
                        // A package that is already among the active features is dropped outright.
                        val alreadyOnPane = owner.getSessionManager().activeFeatures.contains(pkg)
                        if (alreadyOnPane) {
                            return Unit
                        }
                        val targetPlacement =
                            if (pendingAction.pane ==
                                Pane.NARROW
                            ) {
                                pair.widePkg
                            } else {
                                pair.narrowPkg
                            }
                        // With a closed package recorded, only a pick equal to the package on the
                        // opposite pane counts as unchanged. For example, changing NARROW compares
                        // against widePkg. Without a closed package, a pick matching either pane
                        // counts as unchanged.
                        val isSame =
                            if (pendingAction.closedPackage != null) {
                                pkg ==
                                    targetPlacement
                            } else {
                                pkg ==
                                    pair.narrowPkg ||
                                    pkg ==
                                    pair.widePkg
                            }
                        if (isSame) {
                            return Unit
                        }
                    }
                }
                // The stored step decides the action. A pane change connects the pick to that pane
                // and clears the step. WidePickerTarget records the pick as the first of a new
                // pair. FirstPairStep starts a split, and with no step the picker is just
                // dismissed.
                val dismissCallbackClass = timer.current
                val action: PillAction =
                    when (dismissCallbackClass) {
                        is ChangePane -> {
                            timer.current = null
                            ConnectParams(dismissCallbackClass.pane, pkg)
                        }

                        is WidePickerTarget -> {
                            timer.current = FirstPairStep(pkg)
                            Dismiss
                        }

                        is FirstPairStep -> {
                            // With FirstPairStep("a"), picking "a" again dismisses. Picking "b"
                            // starts a split with b narrow on the right and a wide.
                            if (pkg == dismissCallbackClass.widePackage) {
                                Dismiss
                            } else {
                                timer.current = null
                                StartSplit(
                                    SplitPair(
                                        narrowPkg = pkg,
                                        widePkg = dismissCallbackClass.widePackage,
                                        narrowSide = SidePosition.RIGHT,
                                    ),
                                )
                            }
                        }

                        null -> {
                            Dismiss
                        }

                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                owner.showPicker()
                owner.handleAction(action)
            }
        }
        return Unit
    }
}
