/*
 * Keeps one shared Snapshot of current navigation guidance and replaces it as updates arrive from
 * accessibility reads or notifications. Updates merge field by field, so a zero, empty or null
 * value keeps the previous one, and each update stamps the times used for expiry. onNoGuidance,
 * onNotificationRemoved and expireStaleGuidance turn the snapshot inactive after 10 s without
 * guidance or 90 s without updates. Each method here replaces state under a lock on the hub, and
 * state is volatile so readers get a whole snapshot without locking.
 */
package app.syrara;

import android.util.Log;

public final class SyraRaHub {
    // Time of the last accessibility update, 0 if none yet
    public static volatile long lastSourceUpdateMs;
    // Start of the current streak without guidance, 0 if no streak
    public static volatile long noGuidanceSinceMs;
    public static final SyraRaHub INSTANCE = new SyraRaHub();

    /**
     * Starts inactive with zero numbers and empty texts, so early reads get an inactive snapshot
     * rather than null.
     */
    public static volatile Snapshot state = new Snapshot(false, 0, 0L, 0, "", 0, 0, 0, 0L, 0L, null, "", 0, null);

    /**
     * Called when a read found no guidance: the first call starts a streak and a call 10 s or more
     * later ends the route. Example: streak starts at 1000, a call at 5000 changes nothing, a call
     * at 11000 clears guidance.
     */
    public final synchronized void onNoGuidance(long nowMs) {
        Snapshot current = state;
        // While inactive there is no route to end, so any streak is dropped.
        if (!current.active) {
            noGuidanceSinceMs = 0L;
        } else if (noGuidanceSinceMs == 0) {
            noGuidanceSinceMs = nowMs;
        } else if (nowMs - noGuidanceSinceMs >= 10000) {
            state = clearGuidance(current);
            noGuidanceSinceMs = 0L;
            Log.i("SyraRaHub", "guidance inactive: route ended (no-guidance streak)");
        }
    }

    /**
     * A removed notification ends guidance only when the last update is 90 s or more old; a
     * fresher snapshot stays active through that grace period.
     */
    public final synchronized void onNotificationRemoved(long nowMs) {
        Snapshot current = state;
        if (!current.active) return;
        if (nowMs - current.lastUpdateMs >= 90000) {
            state = clearGuidance(current);
            noGuidanceSinceMs = 0L;
            Log.i("SyraRaHub", "guidance inactive: notification removed, grace expired");
        }
    }

    /**
     * Runs the expiry checks in order on the latest snapshot, storing each change at once, and
     * returns the result so callers need no second read.
     */
    public final synchronized Snapshot expireStaleGuidance(long nowMs) {
        Snapshot snapshot = state;
        // Strictly more than 90 s here, unlike the >= in onNotificationRemoved: with the last
        // update at 0, a check at 90000 keeps guidance and one at 90001 clears it.
        if (snapshot.active && nowMs - snapshot.lastUpdateMs > 90000) {
            snapshot = clearGuidance(snapshot);
            state = snapshot;
            Log.i("SyraRaHub", "guidance inactive: no source updated for 90s");
        }
        // Enforces the 10 s no-guidance deadline even when no further onNoGuidance call arrives to
        // do it.
        if (snapshot.active && noGuidanceSinceMs != 0 && nowMs - noGuidanceSinceMs >= 10000) {
            snapshot = clearGuidance(snapshot);
            state = snapshot;
            noGuidanceSinceMs = 0L;
            Log.i("SyraRaHub", "guidance inactive: route ended (no-guidance deadline)");
        }
        // A positive speed limit last set more than 30 s ago counts as stale, so a copy replaces
        // the snapshot; this change is not logged.
        if (snapshot.speedLimit > 0 && nowMs - snapshot.speedLimitMs > 30000) {
            snapshot = Snapshot.copy$default(snapshot, false, 0, 0L, 0, null, 0, 0, 0, 0L, 0L, null, null, 0, null, 16255);
            state = snapshot;
        }
        // Same 30 s rule for the maneuver code, timed by its own stamp, so a maneuver can expire
        // while the route stays active.
        if (snapshot.maneuverGaode > 0 && nowMs - snapshot.maneuverGaodeMs > 30000) {
            snapshot = Snapshot.copy$default(snapshot, false, 0, 0L, 0, null, 0, 0, 0, 0L, 0L, null, null, 0, null, 15357);
            state = snapshot;
            Log.i("SyraRaHub", "maneuver expired: no maneuver read for 30s");
        }
        return snapshot;
    }

    /**
     * Merges an accessibility read into the snapshot and marks guidance active.
     */
    public final void updateFromAccessibility(SyraRa guidance, long nowMs) {
        GuidanceSource source = GuidanceSource.A11Y;
        synchronized (this) {
            // Any update ends a no-guidance streak.
            noGuidanceSinceMs = 0L;
            Snapshot current = state;
            if (!current.active) {
                Log.i("SyraRaHub", "guidance active (source=" + source + ")");
            }
            int maneuver = guidance.maneuverGaode;
            // Each field keeps the current value unless the new one is positive or non-empty; a
            // current ETA of 600 and a read ETA of 0 leaves 600. The maneuver and speed-limit
            // stamps move to nowMs only when their value is fresh, which drives their 30 s expiry.
            int mergedManeuver = maneuver > 0 ? maneuver : current.maneuverGaode;
            long maneuverMs = maneuver > 0 ? nowMs : current.maneuverGaodeMs;
            int maneuverDist = guidance.distanceMeters;
            int mergedDist = maneuverDist > 0 ? maneuverDist : current.distanceMeters;
            String road = guidance.road;
            // Expects a non-null road, since length() is called on it.
            String mergedRoad = road.length() > 0 ? road : current.road;
            int etaSeconds = guidance.etaSeconds;
            int mergedEta = etaSeconds > 0 ? etaSeconds : current.etaSeconds;
            int totalDistMeters = guidance.totalDistMeters;
            int mergedTotal = totalDistMeters > 0 ? totalDistMeters : current.totalDistMeters;
            int speedLimit = guidance.speedLimit;
            int mergedSpeedLimit = speedLimit > 0 ? speedLimit : current.speedLimit;
            long speedLimitMs = speedLimit > 0 ? nowMs : current.speedLimitMs;
            state = Snapshot.copy$default(current, true, mergedManeuver, maneuverMs, mergedDist, mergedRoad, mergedEta,
                    mergedTotal, mergedSpeedLimit, speedLimitMs, nowMs, null, null, 0, null, 15360);
            // Recorded so notification updates in the next 10 s leave the route fields to this
            // source.
            lastSourceUpdateMs = nowMs;
        }
    }

    /**
     * Merges a notification update using the wall clock, locking INSTANCE so it serializes with
     * instance methods called on INSTANCE.
     */
    public static void updateFromNotification(RichUpdate update) {
        SyraRaHub hub = SyraRaHub.INSTANCE;
        long nowMs = System.currentTimeMillis();
        synchronized (hub) {
            noGuidanceSinceMs = 0L;
            Snapshot current = state;
            if (!current.active) {
                Log.i("SyraRaHub", "guidance active (source=NOTIFICATION)");
            }
            // Route fields from a recent accessibility read take precedence over the notification
            Snapshot merged;
            // Zero means no accessibility update yet. Example: last read at 100000 and now 108000
            // gives 8000 <= 10000, so route fields stay as read; at 111000 the notification's own
            // values merge in.
            if (lastSourceUpdateMs != 0L && nowMs - lastSourceUpdateMs <= 10000L) {
                merged = current;
            } else {
                int maneuverGaode = update.maneuverGaode;
                int nextManeuver = maneuverGaode > 0 ? maneuverGaode : current.maneuverGaode;
                long nextManeuverMs = maneuverGaode > 0 ? nowMs : current.maneuverGaodeMs;
                int distanceMeters = update.distanceMeters;
                int nextDistance = distanceMeters > 0 ? distanceMeters : current.distanceMeters;
                String road = update.road;
                String nextRoad = road.length() > 0 ? road : current.road;
                int etaSeconds = update.etaSeconds;
                int nextEta = etaSeconds > 0 ? etaSeconds : current.etaSeconds;
                int totalDistMeters = update.totalDistMeters;
                int nextTotal = totalDistMeters > 0 ? totalDistMeters : current.totalDistMeters;
                byte[] maneuverPng = update.maneuverPng;
                byte[] nextManeuverPng = maneuverPng != null ? maneuverPng : current.maneuverPng;
                merged = Snapshot.copy$default(current, false, nextManeuver, nextManeuverMs, nextDistance, nextRoad,
                        nextEta, nextTotal, 0, 0L, 0L, nextManeuverPng, null, 0, null, 15233);
            }
            // Camera fields change only when applyCamera is set; an empty alert clears the
            // distance and icon, otherwise a positive distance or non-null icon replaces the
            // current one.
            boolean applyCamera = update.applyCamera;
            String nextCameraAlert = applyCamera ? update.cameraAlert : current.cameraAlert;
            int nextCameraDist;
            if (!applyCamera) {
                nextCameraDist = current.cameraDistanceMeters;
            } else if (update.cameraAlert.length() == 0) {
                nextCameraDist = 0;
            } else {
                int value = update.cameraDistanceMeters;
                nextCameraDist = value > 0 ? value : current.cameraDistanceMeters;
            }
            byte[] nextCameraPng;
            if (!update.applyCamera) {
                nextCameraPng = current.cameraIconPng;
            } else if (update.cameraAlert.length() == 0) {
                nextCameraPng = null;
            } else {
                nextCameraPng = update.cameraIconPng;
                if (nextCameraPng == null) {
                    nextCameraPng = current.cameraIconPng;
                }
            }
            // The route merge and the camera fields are combined into the final copy, which also
            // marks guidance active with nowMs as its update time.
            state = Snapshot.copy$default(merged, true, 0, 0L, 0, null, 0, 0, 0, 0L, nowMs, null, nextCameraAlert,
                    nextCameraDist, nextCameraPng, 1534);
        }
    }

    /**
     * Only builds an inactive copy; callers store it and reset noGuidanceSinceMs themselves where
     * needed.
     */
    public static Snapshot clearGuidance(Snapshot current) {
        return Snapshot.copy$default(current, false, 0, 0L, 0, null, 0, 0, 0, 0L, 0L, null, "", 0, null, 1022);
    }

}
