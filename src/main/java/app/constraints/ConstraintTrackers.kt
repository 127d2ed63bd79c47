package app.constraints

import android.content.Context
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.taskexecutor.TaskExecutor

/**
 * A central point to create and access constraint trackers in an app.
 */
class ConstraintTrackers(context: Context, taskExecutor: TaskExecutor) {
    // The last argument selects which constraint the tracker watches.
    val batteryChargingTracker: ConstraintTracker<Boolean> =
        BroadcastConstraintTracker(context.applicationContext, taskExecutor, 0)
    /**
     * Declared with its concrete type, unlike the other trackers, so callers see
     * BroadcastConstraintTracker members.
     */
    val batteryNotLowTracker: BroadcastConstraintTracker =
        BroadcastConstraintTracker(context.applicationContext, taskExecutor, 1)
    /**
     * Every tracker gets the application context, so a long-lived tracker never holds a
     * shorter-lived context.
     */
    val networkStateTracker: ConstraintTracker<NetworkState> =
        NetworkStateTracker(context.applicationContext, taskExecutor)
    val storageNotLowTracker: ConstraintTracker<Boolean> =
        BroadcastConstraintTracker(context.applicationContext, taskExecutor, 2)

}
