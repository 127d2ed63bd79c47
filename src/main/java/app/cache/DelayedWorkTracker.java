/*
 * Bundles a DelayedWorkConfig, a LaneScheduler and a SurfaceDestroyCoroutine, all set once by the
 * constructor, with a HashMap of pending work that starts empty.
 */
package app.cache;

import runtime.LaneScheduler;

import java.util.HashMap;

import background.BroadcastRegistry;
import background.SurfaceDestroyCoroutine;

/**
 * Holds the collaborators of delayed work and a map of the pending work.
 */
public final class DelayedWorkTracker {
    public static final int INITIAL_VALUE;
    public final DelayedWorkConfig config;
    public final LaneScheduler repository;
    public final SurfaceDestroyCoroutine scheduler;
    public final HashMap pendingWork = new HashMap();

    static {
        INITIAL_VALUE = 0;
        // Runs once when the class is initialized; the tag that createTag returns is not stored
        // anywhere.
        BroadcastRegistry.createTag("DelayedWorkTracker");
    }

    public DelayedWorkTracker(DelayedWorkConfig config, LaneScheduler repository, SurfaceDestroyCoroutine scheduler) {
        this.config = config;
        this.repository = repository;
        this.scheduler = scheduler;
    }
}
