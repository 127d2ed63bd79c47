/*
 * Captures the arguments of one BatteryHealthKt.titledSelector call and replays them when invoked
 * with a composer. Both switch branches make the identical call, so kind does not change the
 * outcome. The second invoke argument is ignored.
 */
package app.split;

import app.charges.BatteryHealthKt;
import java.util.List;

public final class LayoutActionDispatcher implements I4.e_2 {
    public final int index;
    public final int kind;
    public final I4.c_2 callback;
    public final int changedFlags;
    public final List items;
    public final CardItemContent host;

    public LayoutActionDispatcher(CardItemContent host, int index, List items, I4.c_2 callback, int changedFlags, int kind) {
        this.kind = kind;
        this.host = host;
        this.index = index;
        this.items = items;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    // changedFlags reaches X.d_2.b0 with its lowest bit set (4 becomes 5), and a
                    // composer that is not an X.p_2 makes the cast throw.
                    BatteryHealthKt.titledSelector(host, index, items, callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
            default:
                {
                    BatteryHealthKt.titledSelector(host, index, items, callback, (X.p_2) composer, X.d_2.b0(changedFlags | 1));
                    return v4.o_2.a;
                }
        }
    }
}
