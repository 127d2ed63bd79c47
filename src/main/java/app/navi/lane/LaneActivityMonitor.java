/*
 * Keeps a lane scheduler, an event-log supplier and the time of last activity.
 * scheduleDeactivateCheck queues a deactivate check on the scheduler's executor to run 3000 ms
 * later. lastActiveMillis is volatile, so a write on one thread is visible to reads on others
 * without locking.
 */
package app.navi.lane;

import app.settings.TaskRunnable;

import app.concurrent.LaneScheduler;

import app.media.ProbeSupplier;

import kotlin.jvm.functions.Function0;

import android.util.Log;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LaneActivityMonitor {
    public final Function0<Object> eventLog;
    public final LaneScheduler scheduler;
    public volatile long lastActiveMillis = 0;

    public LaneActivityMonitor() {
        this.scheduler = new LaneScheduler(11);
        this.eventLog = new ProbeSupplier(10);
    }

    /**
     * Scheduling fails with RejectedExecutionException once the executor no longer accepts tasks.
     * The check is then logged and dropped rather than thrown to the caller.
     */
    public final void scheduleDeactivateCheck() {
        try {
            ((ScheduledExecutorService) scheduler.executor).schedule(new TaskRunnable(this, 19), 3000L, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            Log.w("NaviNotifLane", "lane rejected deactivate check (shutting down)");
        }
    }
}
