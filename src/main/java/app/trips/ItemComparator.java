/*
 * Orders PageSwitchListener items by their sortKey, handing both sortKey values unchanged to
 * BatteryHealthKt.compareNullable for the result.
 */
package app.trips;

import java.util.Comparator;

import app.charges.BatteryHealthKt;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return BatteryHealthKt.compareNullable(((PageSwitchListener) obj).sortKey, ((PageSwitchListener) obj2).sortKey);
    }
}
