package app.concurrent

import app.blindspot.NamedThreadFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The notification lane's executor: one scheduled daemon thread, "navi-notif-lane". */
class LaneScheduler(val kind: Int) {
    @JvmField val executor: Executor = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(1))
}
