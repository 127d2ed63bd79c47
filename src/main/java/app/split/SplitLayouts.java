/*
 * Static split helpers: send a task's bounds to the helper client, format a pair as text, and pick
 * two fixed bounds for a side.
 */
package app.split;

import java.util.Set;

import app.device.register.HelperClient;
import app.device.register.HelperClient2;

public abstract class SplitLayouts {
    /**
     * Holds only the codes 3 and 4.
     */
    public static final Set<Integer> allowedCodes = kotlin.collections.SetsKt.setOf(new Integer[]{3, 4});

    /**
     * helperClient must be a HelperClient2 or the cast throws ClassCastException; task id i and
     * splitBounds' edges go out in left, top, right, bottom order.
     */
    public static final Object runLayout(HelperClient helperClient, int i, SplitBounds splitBounds, kotlin.coroutines.Continuation<? super Boolean> continuation) {
        return ((HelperClient2) helperClient).setTaskBounds(i, splitBounds.left, splitBounds.top, splitBounds.right, splitBounds.bottom, continuation);
    }

    /**
     * For example narrow=a wide=b side=LEFT.
     */
    public static final String describeState(SplitPair splitPair) {
        return "narrow=" + splitPair.getNarrowPkg() + " wide=" + splitPair.getWidePkg() + " side=" + splitPair.getNarrowSide();
    }

    public static final kotlin.Pair<SplitBounds, SplitBounds> boundsFor(SidePosition sidePosition) {
        SplitBounds splitBounds;
        SplitBounds splitBounds2;
        // LEFT yields (640,84,1920,990) and (0,84,640,990); RIGHT yields (0,84,1280,990) and
        // (1280,84,1920,990); first and third values differ by 1280 in the first bound, 640 in the
        // second.
        int ordinal = sidePosition.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                splitBounds = new SplitBounds(0, 84, 1280, 990);
                splitBounds2 = new SplitBounds(1280, 84, 1920, 990);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        } else {
            splitBounds = new SplitBounds(640, 84, 1920, 990);
            splitBounds2 = new SplitBounds(0, 84, 640, 990);
        }
        return new kotlin.Pair<>(splitBounds, splitBounds2);
    }
}
