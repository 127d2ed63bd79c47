/*
 * Builds two static lists when the class loads. SIGNALS holds five LiveFid descriptors, and
 * signalInfos holds one BatchReadItem per descriptor, made from its tx, dev and fid in the same
 * order. formatSignals pairs the i-th batch result with the i-th descriptor, so results must come
 * back in that order.
 */
package app.settings2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.device.register.BatchReadItem;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Formats live readings of the diagnostic signals (turn signal, speed, gear, blind-spot left/right)
 * as text lines, or returns "(unavailable)" when the results are missing or don't match the signal list.
 */
public abstract class SignalFormatter2 {

    /**
     * signalInfos is built from this list in this order, and formatSignals matches results by the
     * same positions. Adding or moving an entry therefore changes both together.
     */
    public static final List SIGNALS = CollectionsKt.listOf(new LiveFid[] {
        new LiveFid("turn_signal", 5, 1004, 950009900, false), new LiveFid("speed_kmh", 7, 1013, -1807745016, true), new LiveFid("gear", 5, 1011, 555745336, false), new LiveFid("bsd_left", 5, 1038, 1098907680, false), new LiveFid("bsd_right", 5, 1038, 1098907682, false)
    });
    /**
     * collectionSizeOrDefault returns the size for a collection, 5 here, and falls back to 10 only
     * for an iterable of unknown size.
     */
    public static final ArrayList signalInfos = new ArrayList(CollectionsKt.collectionSizeOrDefault(SIGNALS, 10));

    static {
        for (final LiveFid signal : (List<LiveFid>) SIGNALS) {
            signalInfos.add(new BatchReadItem(signal.tx, signal.dev, signal.fid));
        }
    }

    public static List formatSignals(final List batchResults) {
        // A null list, or one whose size is not 5, yields the single fallback line instead of a
        // partial result. An empty list falls back too, since 0 is not 5.
        if (batchResults != null && batchResults.size() == SIGNALS.size()) {
            ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(SIGNALS, 10));
            Iterator iterator = SIGNALS.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int next = index + 1;
                // index can only be negative after int overflow, which a five-element list never
                // reaches.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Every element of batchResults must be a Kotlin Pair of two Numbers; any other
                // element throws ClassCastException here.
                result.add(formatSelected((LiveFid) item, (Pair) batchResults.get(index)));
                index = next;
            }
            return result;
        }
        return CollectionsKt.listOf("(unavailable)");
    }

    private static String formatSelected(final LiveFid signal, final Pair reading) {
        String text;
        final int intValue = ((Number)reading.getFirst()).intValue();
        final int intValue2 = ((Number)reading.getSecond()).intValue();
        // When the first number is 0, the second is printed as the value; any other first number
        // is printed as a status and the second is ignored. For example, Pair(0, 1120403456) on a
        // float signal prints 100.0, because intBitsToFloat reads the int as float bits, while
        // Pair(3, 7) prints =(status=3).
        if (intValue == 0) {
            if (signal.isFloat) {
                text = signal.name + "[dev=" + signal.dev + " fid=" + signal.fid + "]=" + Float.intBitsToFloat(intValue2);
            } else {
                text = signal.name + "[dev=" + signal.dev + " fid=" + signal.fid + "]=" + intValue2;
            }
        } else {
            text = signal.name + "[dev=" + signal.dev + " fid=" + signal.fid + "]=(status=" + intValue + ")";
        }
        return text;
    }
}
