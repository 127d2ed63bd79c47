/*
 * Compares two Map.Entry objects by their String keys with the arguments swapped, passing entryB's
 * key first to BatteryHealthKt.compareNullable, so sorting with it reverses that method's order. A
 * non-entry or a non-String key throws ClassCastException.
 */
package app.battery.vm;

import app.charges.BatteryHealthKt;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator that orders map entries by their String key, descending.
 */
@SuppressWarnings("ALL")
public final class KeyComparator implements Comparator {

    public final int label;

    public KeyComparator(int label) {
        this.label = label;
    }

    @Override
    public final int compare(Object entryA, Object entryB) {
        String kA = (String) ((Map.Entry) entryB).getKey();
        String kB = (String) ((Map.Entry) entryA).getKey();
        return BatteryHealthKt.compareNullable(kA, kB);
    }
}
