package app.split

import app.device.register.AreaBounds
import app.device.register.HelperClient
import app.device.register.HelperConnection
import app.device.register.Split37AreaInfo
import app.device.register.SplitAreaClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The native split37 engine: the firmware's 3/7 split, driven through the helper. The narrow app
 * goes into area 1 and the wide app into area 2; area mode 4 is the firmware out of split. It is on
 * once the helper, when it comes, answers the area query, which only a firmware with the split does.
 */
class Split37Engine(private val helper: HelperClient, scope: CoroutineScope) : FrameSink {
    private val areas = SplitAreaClient(helper)
    override val enabled = MutableStateFlow(false)
    override val recordingState = MutableStateFlow(false)

    init {
        scope.launch {
            while (HelperConnection.binder == null) delay(1_000L)
            enabled.value = areas.areaInfo() != null
        }
    }

    /** Enters the split and opens each app in its area, the narrow area on the pair's side. */
    override suspend fun launch(pair: SplitPair): LaunchResult {
        if (!(areas.enter() ?: return SplitNone.INSTANCE)) return FailedResult("enter split refused")
        var info = areas.areaInfo() ?: return FailedResult("no area info")
        if (info.narrow != null && info.wide != null && narrowOnLeft(info) != (pair.narrowSide == SidePosition.LEFT)) {
            if (!areas.swap()) return FailedResult("swap refused")
            info = areas.areaInfo() ?: return FailedResult("no area info")
        }
        val narrowRoot = info.narrow ?: return FailedResult("no split areas (area mode ${info.areaMode})")
        val wideRoot = info.wide ?: return FailedResult("no split areas (area mode ${info.areaMode})")
        val narrow = openSplit(pair.narrowPkg, NARROW_AREA, narrowRoot) ?: return FailedResult("${pair.narrowPkg} not placed")
        val wide = openSplit(pair.widePkg, WIDE_AREA, wideRoot) ?: return FailedResult("${pair.widePkg} not placed")
        return Placed(Session(pair, narrow, wide, narrowRoot, wideRoot, null, null))
    }

    /** One watch tick: whether the firmware left split, each pane's state, the sides as they now stand. */
    override suspend fun enumerate(session: Session): TickOutcome {
        val info = areas.areaInfo()
        val narrow = paneState(session.narrowTaskId, NARROW_AREA, session.narrowRoot)
        val wide = paneState(session.wideTaskId, WIDE_AREA, session.wideRoot)
        val narrowRoot = info?.narrow
        val wideRoot = info?.wide
        if (narrowRoot == null || wideRoot == null) return TickOutcome(info?.areaMode == AREA_MODE_OUT, narrow, wide, session, false)
        val side = if (narrowOnLeft(info)) SidePosition.LEFT else SidePosition.RIGHT
        val pair = session.pair.copy(narrowSide = side)
        return TickOutcome(false, narrow, wide, session.copy(pair = pair, narrowRoot = narrowRoot, wideRoot = wideRoot), pair != session.pair)
    }

    /** Ends the split: the firmware back out of split; false when it refuses. */
    override suspend fun render(session: Session): Boolean = areas.changeMode(AREA_MODE_OUT) == AREA_MODE_OUT

    /** Swaps the sides; the session with the areas' new bounds, null when refused. */
    override suspend fun animate(session: Session): Session? {
        if (!areas.swap()) return null
        val info = areas.areaInfo()
        return session.copy(narrowRoot = info?.narrow ?: session.wideRoot, wideRoot = info?.wide ?: session.narrowRoot)
    }

    /** Launches [pkg] and moves its task into [area]; its task id, null when it did not come or move. */
    private suspend fun openSplit(pkg: String, area: Int, bounds: AreaBounds): Int? {
        helper.setSplitLayout(pkg, 0, bounds.left, bounds.top, bounds.right, bounds.bottom, 0)
        for (attempt in 0 until 6) {
            val taskId = helper.getTaskState(pkg)?.taskId?.takeIf { it > 0 }
            if (taskId != null) return taskId.takeIf { areas.moveTask(it, area, bounds, true) }
            delay(500L)
        }
        return null
    }

    /** In its area, gone, or put back into its area after it left (given up when the move fails). */
    private suspend fun paneState(taskId: Int, area: Int, bounds: AreaBounds): PaneState {
        val now = areas.taskArea(taskId) ?: return PaneState.UNKNOWN
        return when (now) {
            area -> PaneState.IN_PANE
            -1 -> PaneState.GONE
            else -> if (areas.moveTask(taskId, area, bounds, false)) PaneState.RETURNED else PaneState.ESCAPED_GAVE_UP
        }
    }

    private fun narrowOnLeft(info: Split37AreaInfo): Boolean = (info.narrow?.left ?: 0) < (info.wide?.left ?: 0)

    private companion object {
        const val NARROW_AREA = 1
        const val WIDE_AREA = 2
        const val AREA_MODE_OUT = 4
    }
}
