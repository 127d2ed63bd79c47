/*
 * Wraps a call to BatteryHealthKt.labelText or TripScreensKt.showStatRow with arguments fixed at
 * construction; the constructor used decides which.
 */
package app.split;

import app.charges.BatteryHealthKt;
import app.trips.TripScreensKt;

public final class PaneLambda implements I4.e_2 {
    public final int kind;

    public final String text;
    public final long color;
    /**
     * Holds the click callback for labelText or the value string for showStatRow; invoke casts it
     * back to match kind.
     */
    public final Object extra;
    public final int changed;
    public final int flags;

    // labelText constructor
    public PaneLambda(String text, long color, I4.a_2 onClick, int changed, int flags) {
        this.kind = 0;
        this.text = text;
        this.color = color;
        this.extra = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    // showStatRow constructor
    public PaneLambda(String label, String value, long color, int changed, int flags) {
        this.kind = 1;
        this.text = label;
        this.extra = value;
        this.color = color;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object booleanArg) {
        switch (kind) {
            case 0:
                // labelText
                X.p_2 c0 = (X.p_2) composer;
                // changed is passed with bit 0 set through X.d_2.b0, so 4 becomes 5; flags passes
                // through unchanged.
                BatteryHealthKt.labelText(text, color, (I4.a_2) extra,
                        c0, X.d_2.b0(changed | 1), flags);
                return v4.o_2.a;
            // Only the second constructor sets kind 1, which reaches this branch.
            default:
                // showStatRow
                X.p_2 c1 = (X.p_2) composer;
                TripScreensKt.showStatRow(text, (String) extra, color,
                        c1, X.d_2.b0(changed | 1), flags);
                return v4.o_2.a;
        }
    }
}
