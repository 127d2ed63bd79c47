package app.lock.sound;

import app.blindspot.BranchFunction;
import app.logging.AppLog;

/**
 * Tracks lock states and correlates them with flash messages.
 */
public final class LockStateTracker {
    /** Current lock state (1=UNLOCKED, 2=LOCKED). */
    public int lockState = 0;
    /** Current flash state. */
    public int flashState = 0;
    /** Last known lock state (1 or 2). */
    public int lastKnownLockState = 0;

    // State for correlation: a LOCK state arrives first, then a flash confirms it
    /** When true, a LOCK state is waiting for a flash to confirm it. */
    public boolean awaitingConfirm = false;
    /** When the LOCK state started waiting for confirmation. */
    public long lockStartTime = 0;
    /** The flash value when we started waiting (detect any change). */
    public int baselineFlash = 0;
    /** Debounce - prevent rapid triggers. */
    public long lastTriggerTime = 0;
    /** True once lock/unlock has been triggered for the current flash=9. */
    public boolean lockTriggered = false;
    /** True when listening to events. */
    public volatile boolean listening = false;
    /** Callback invoked with "lock" or "unlock". */
    public volatile BranchFunction callback = null;

    /**
     * Called when the flash value changes.
     * - flash=9 while a LOCK state awaits confirmation confirms it
     * - otherwise the first flash=9 infers the opposite of the last known lock state
     */
    public final synchronized void onFlashChanged(int flash) {
        int oldFlash = flashState;
        flashState = flash;

        if (flash == 9) {
            long now = System.currentTimeMillis();
            // Reset triggered state when flash goes from non-9 to 9
            if (oldFlash != 9) {
                // Cleared only on a rising edge, so repeated calls with flash still at 9 fire at
                // most once per flash=9 period.
                lockTriggered = false;
            }

            if (awaitingConfirm && lockState == 2) {
                // We were waiting for confirmation and got flash=9
                // Check if flash changed from baseline or the wait timed out
                long waitTime = now - lockStartTime;
                boolean flashChanged = (flash != baselineFlash && flash != 0);
                boolean timedOut = waitTime >= 1500;

                if (flash == 9 || flashChanged || timedOut) {
                    awaitingConfirm = false;
                    lockTriggered = true;
                    AppLog.info("DradaNoDetector",
                            "LOCK confirmed (flash=" + flash + " baseline=" + baselineFlash +
                            " changed=" + flashChanged + " timedOut=" + timedOut + ")");
                    triggerLock();
                }
            } else if (!lockTriggered && listening) {
                // Flash is 9 (READY) but no lock state update seen yet:
                // infer the opposite of the last known lock state.
                lockTriggered = true;
                // The inferred state is written back, so successive inferred events alternate
                // between lock and unlock.
                if (lastKnownLockState == 1) {
                    lastKnownLockState = 2;
                    AppLog.info("DradaNoDetector", "FLASH 9 -> infer LOCK (lockCarState stale)");
                    triggerLock();
                } else if (lastKnownLockState == 2) {
                    lastKnownLockState = 1;
                    AppLog.info("DradaNoDetector", "FLASH 9 -> infer UNLOCK (lockCarState stale)");
                    triggerUnlock();
                } else {
                    // lockTriggered is already set, so an unknown state (0 before any update or
                    // after reset) gets no retry until flash leaves 9 and returns.
                    AppLog.warn("DradaNoDetector", "FLASH 9 but unknown lastKnownLockState=" + lastKnownLockState);
                }
            }
            // Otherwise flash=9 is ignored
        } else {
            if (oldFlash == 9 && flash != 9) {
                AppLog.info("DradaNoDetector", "flash 9 ended (lock=" + lockState + ")");
            }
            // lockTriggered stays set until a new flash=9 arrives
        }
    }

    /**
     * Called when the lock state changes.
     */
    public final synchronized void onLockStateChanged(int newState) {
        int oldState = lockState;
        lockState = newState;
        // lockState takes any value, but lastKnownLockState keeps only 1 or 2, so a 0 or other
        // code never erases the last real state.
        if (newState == 1 || newState == 2) {
            lastKnownLockState = newState;
        }

        // A repeated state or a code other than 1 or 2 stops here without triggering, though
        // lockState was already overwritten.
        if (newState == oldState || (newState != 2 && newState != 1)) {
            return;
        }

        AppLog.info("DradaNoDetector", "lock state: " + oldState + " -> " + newState);
        long now = System.currentTimeMillis();

        if (newState == 1) {
            // Unlocking - stop waiting for a lock confirmation and trigger immediately.
            awaitingConfirm = false;
            triggerUnlock();
            return;
        }

        if (newState == 2) {
            // Locking - wait for confirmation signal (flash=9 or flash changes from baseline)
            awaitingConfirm = true;
            lockStartTime = System.currentTimeMillis();
            baselineFlash = flashState; // Remember current flash to detect changes
        }
    }

    /** Reset state tracking. */
    public final synchronized void reset() {
        // listening, callback, lockStartTime and baselineFlash are left as they are.
        lockState = 0;
        flashState = 0;
        lastKnownLockState = 0;
        awaitingConfirm = false;
        lockTriggered = false;
        lastTriggerTime = 0;
    }

    /** Trigger lock action (debounced). */
    public final void triggerLock() {
        long now = System.currentTimeMillis();
        // Lock and unlock share one 3000 ms window: a lock at t=0 drops an unlock at t=2000, and
        // an unlock at t=3000 fires.
        if (now - lastTriggerTime < 3000) {
            return; // debounced
        }
        // The window starts even when callback is null, so a trigger with no listener still
        // suppresses the next one.
        lastTriggerTime = now;
        AppLog.info("DradaNoDetector", "triggering LOCK (debounced)");
        // The volatile field is read once, so a concurrent change to null between the check and
        // the call cannot reach invoke.
        BranchFunction cb = callback;
        if (cb != null) {
            cb.invoke("lock");
        }
    }

    /** Trigger unlock action (debounced). */
    public final void triggerUnlock() {
        long now = System.currentTimeMillis();
        if (now - lastTriggerTime < 3000) {
            return; // debounced
        }
        lastTriggerTime = now;
        AppLog.info("DradaNoDetector", "triggering UNLOCK (debounced)");
        BranchFunction cb = callback;
        if (cb != null) {
            cb.invoke("unlock");
        }
    }
}
