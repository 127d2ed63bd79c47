/*
 * Swaps the app in one pane of a running split session. Native-pane sessions hand an updated pair
 * to replaceSplit. Other sessions launch the target into the pane's bounds, then require a task
 * id. Only then is the displaced task dismissed, the new bounds pushed to eventSink, a fresh
 * Active state published and that side's tracking reset.
 */
package app.split

import app.device.register.HelperClient
import app.device.register.ResultCode
import kotlinx.coroutines.sync.withLock

/** Replaces the package running in one [Pane] while staying in split. Serialized on
 *  [mutex]. Native panes route through [replaceSplit]; otherwise the new app is launched
 *  into the pane's bounds, and session state changes only once it has a task id. */
suspend fun SplitSessionManager.changeApp(side: Pane, target: String): LaunchResult2 =
    mutex.withLock {
        // Any state other than Active fails here without launching anything.
        val active = stateFlow.value as? Active
        if (active == null) {
            logger.addItem("changeApp ${side.name} $target -> no active session")
            return@withLock LaunchResult2.LAUNCH_FAILED
        }
        // On this path only the package in the pair changes, and replaceSplit's result is returned
        // unchanged.
        if (active.nativePanes) {
            val pair = if (side == Pane.NARROW) {
                active.pair.copy(narrowPkg = target)
            } else {
                active.pair.copy(widePkg = target)
            }
            return@withLock replaceSplit(pair)
        }
        // The pane's bounds depend on which side the narrow pane is on in the current pair.
        val (wideBounds, narrowBounds) = SplitLayouts.boundsFor(active.pair.narrowSide)
        val side2Bounds = if (side == Pane.NARROW) narrowBounds else wideBounds
        val oldTaskId = if (side == Pane.NARROW) active.narrowTaskId else active.wideTaskId
        checkTaskState(target, false)
        // Only UNAVAILABLE and FAILED stop here; any other result code goes on to the task lookup.
        val launchResult = (taskClient as HelperClient).setSplitLayout(target, 0, 
            side2Bounds.left, side2Bounds.top, 
            side2Bounds.right, side2Bounds.bottom, displayId)
        if (launchResult == ResultCode.UNAVAILABLE) {
            logger.addItem("changeApp ${side.name} $target -> freeform unavailable")
            return@withLock LaunchResult2.FREEFORM_UNAVAILABLE
        }
        if (launchResult == ResultCode.FAILED) {
            logger.addItem("changeApp ${side.name} $target -> launch failed")
            return@withLock LaunchResult2.LAUNCH_FAILED
        }
        val taskState = (taskClient as HelperClient).getTaskState(target)
        val taskId2 = taskState?.taskId
        // A null or -1 id fails even if the app did start, and the session state stays untouched.
        if (taskId2 == null || taskId2 == -1) {
            logger.addItem("changeApp ${side.name} $target -> launched but no task id")
            return@withLock LaunchResult2.LAUNCH_FAILED
        }
        val newNarrowTaskId = if (side == Pane.NARROW) taskId2 else active.narrowTaskId
        val newWideTaskId = if (side == Pane.WIDE) taskId2 else active.wideTaskId
        val oldPkg = if (side == Pane.NARROW) active.pair.narrowPkg else active.pair.widePkg
        // If the new task id equals the old one, the same task was reused, so nothing is fetched
        // or dismissed.
        val oldTaskState = if (oldTaskId != taskId2) (taskClient as HelperClient).getTaskState(oldPkg) else null
        // The old task is dismissed only when the old package has no task state or its flags are
        // 0. For example, old 12, new 15 and flags 0 dismiss 12, while nonzero flags keep it.
        if (oldTaskId != taskId2 && (oldTaskState == null || oldTaskState.flags == 0)) {
            val narrowPkg = if (side == Pane.NARROW) target else active.pair.narrowPkg
            val widePkg = if (side == Pane.WIDE) target else active.pair.widePkg
            dismissReplacedTask(oldTaskId, narrowPkg, widePkg, 
                newNarrowTaskId, newWideTaskId)
        }
        val newPair = if (side == Pane.NARROW) {
            active.pair.copy(narrowPkg = target)
        } else {
            active.pair.copy(widePkg = target)
        }
        eventSink.setBounds(newPair)
        stateFlow.value =
            Active(newPair, newNarrowTaskId, newWideTaskId, nativePanes = false)
        // Long.MIN_VALUE marks the changed side's timestamps as never set, so its tracking
        // restarts for the new app.
        coveredCount = 0
        when (side) {
            Pane.NARROW -> {
                running = false
                backdropVisible = false
                lastEventTime = Long.MIN_VALUE
            }
            Pane.WIDE -> {
                busy = false
                stopped = false
                lastPollMs = Long.MIN_VALUE
            }
        }
        // oldPkg leaves lastSeen and joins snapshot, both updated together under lock.
        synchronized(lock) {
            lastSeen = lastSeen - oldPkg
            snapshot = snapshot + oldPkg
        }
        logger.addItem("changeApp ${side.name} $oldPkg -> $target task=$taskId2")
        LaunchResult2.OK
    }
