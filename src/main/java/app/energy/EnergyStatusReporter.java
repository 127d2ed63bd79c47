/*
 * Builds a one-line text summary of the energy reader's state for logs. It reads flags and
 * preference values from the shared EnergyStateStore and the current fingerprint from
 * EnergyDataFiles.
 */
package app.energy;

import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;

/**
 * Holds the energy data reader's state and formats it for log lines.
 */
public final class EnergyStatusReporter {

    public boolean sessionActive;
    public Double cachedValue;
    public boolean pendingDriving;
    public volatile Boolean dead;
    public final EnergyStateStore store;
    public final Function0<Long> cache;

    public EnergyStatusReporter(EnergyDataFiles files, EnergyStateStore store) {
        // cache supplies the current wall-clock time in milliseconds.
        this.cache = System::currentTimeMillis;
        this.store = store;
    }

    /** Compact one-liner for log lines. */
    public final String describeState() {
        EnergyStateStore store = this.store;
        boolean deadFlag = store.isDead();
        boolean pending = store.isStateValid();
        SharedPreferences prefs = store.prefs;
        // Streak and pending are read from prefs only while isStateValid is true. Otherwise they
        // print as 0 and false, whatever is stored.
        int streak = pending ? prefs.getInt("energydata_dead_streak", 0) : 0;
        boolean pendingDriving = store.isStateValid() && prefs.getBoolean("energydata_pending_driving", false);
        return "dead=" + deadFlag
                + " streak=" + streak
                + " pending=" + pendingDriving
                + " stored_fp=" + store.storedFingerprint()
                + " current_fp=" + EnergyDataFiles.currentFingerprint();
    }
}
