package app.split

import app.device.register.HelperClient
import kotlinx.coroutines.flow.StateFlow

// The split part names several of its types and members in more than one way; the names below
// are the second names, each pointing at the one type or member the code keeps.

/** Base of the split session states: idle [DefaultSplit] and [Active]. */
abstract class SplitStrategy

/** The idle state, as the overlay controller names it. */
typealias PaneTarget = DefaultSplit

/** The running split as the full-screen end reads it: the session one of its apps maximized. */
typealias MaximizedState = Active
val Active.packages: SplitPair get() = pair

typealias Pane = LayoutWidth
typealias SplitPane = LayoutWidth
typealias Side = SidePosition
typealias LayoutPair = Session
typealias SplitSession = Session
typealias FeatureItem = SwapAction

val SplitPair.narrowPackage: String get() = narrowPkg
val SplitPair.widePackage: String get() = widePkg
val SplitPair.primaryPackage: String get() = narrowPkg
val SplitPair.secondaryPackage: String get() = widePkg
val SplitPair.first: String get() = narrowPkg
val SplitPair.second: String get() = widePkg
val SplitPair.widePosition: SidePosition get() = narrowSide

val Active.animated: Boolean get() = nativePanes
val Active.narrowPending: Boolean get() = nativePanes
val Active.isSplit: Boolean get() = nativePanes
val Active.primaryTaskId: Int get() = narrowTaskId
val Active.secondaryTaskId: Int get() = wideTaskId

/** Outcome of a native split37 launch: [Placed], [FailedResult] or [SplitNone]. */
abstract class LaunchResult

/** Events of the session for the pill: a pane to pick again, or the end of the session. */
sealed class PillEvent {
    data class PaneSelected(val pane: Pane) : PillEvent()
    data class ExitEvent(val state: SplitState) : PillEvent()
}
typealias PaneClosedEvent = PillEvent.PaneSelected
typealias ExitEvent = PillEvent.ExitEvent

/** What the pill's picker is choosing: the wide app, the narrow app, or the app of one pane. */
typealias PickerTarget = CardItemContent
typealias PanePickerTarget = ChangePane
typealias NarrowPickerTarget = FirstPairStep2
typealias FirstPairStep = FirstPairStep2

val ChangePane.closedPackage: String? get() = closedPkg
val ChangePane.currentPkg: String? get() = closedPkg
val FirstPairStep2.widePackage: String get() = widePkg
val FirstPairStep2.pkg: String get() = widePkg

/** The first pick of a new pair: the wide app. */
object WidePickerTarget : CardItemContent() {
    val DEFAULT: WidePickerTarget get() = this
}

/** Actions of the pill: its menu entries and the picks. */
abstract class PillAction

/** Closes the menu or picker without doing anything else. */
object Dismiss : PillAction()

/** Replace the app of [pane] with [pkg]. */
data class ConnectParams(val pane: Pane, val pkg: String) : PillAction() {
    val text: String get() = pkg
}

typealias TogglePillAction = Dismiss
typealias CancelPillAction = LightFont
typealias SwapSplitAction = RegularFont
typealias CloseSplitAction = MediumFont
internal typealias ChooseSplitAction = StartSplit
typealias ChooseModeAction = ConnectParams

/** The pill's idle timer under the names the controller and its collectors use. */
typealias IdleTimer = PendingAction

/** Moves a task to [bounds]. */
internal suspend fun HelperClient.setTaskBounds(taskId: Int, bounds: SplitBounds): Boolean =
    setTaskBounds(taskId, bounds.left, bounds.top, bounds.right, bounds.bottom)

/** The native split37 engine (TX_SPLIT37_* through the helper). */
interface FrameSink {
    val enabled: StateFlow<Boolean>
    val recordingState: StateFlow<Boolean>
    suspend fun launch(pair: SplitPair): LaunchResult
    suspend fun enumerate(session: Session): TickOutcome
    suspend fun render(session: Session): Boolean
    suspend fun animate(session: Session): Session?
}
