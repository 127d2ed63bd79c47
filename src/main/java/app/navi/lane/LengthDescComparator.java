/*
 * Orders strings by length, longest first, by comparing the second argument's length against the
 * first's; a non-String argument throws ClassCastException.
 */
package app.navi.lane;

import app.charges.BatteryHealthKt;

import java.util.Comparator;

public final class LengthDescComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        return BatteryHealthKt.compareNullable(((String) obj2).length(), ((String) obj1).length());
    }
}
