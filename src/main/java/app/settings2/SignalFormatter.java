package app.settings2;

import app.device.register.BatchReadItem;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed set of live signal reads and the formatting of their results into display lines.
 */
public abstract class SignalFormatter {
    /**
     * Order matters: SIGNAL_ENTRIES is built in this order, and formatSignals matches results to
     * these specs by position.
     */
    public static final List SIGNAL_SPECS = CollectionsKt.listOf(new LiveFid[]{
            new LiveFid("soc_percent", 7, 1014, 1246777400, true),
            new LiveFid("charge_gun_state", 5, 1009, 876609586, false),
            new LiveFid("bms_state", 5, 1009, 876609560, false),
            new LiveFid("total_elec_kwh", 7, 1014, 1032871984, true),
            new LiveFid("voltage_12v", 7, 1001, 1128267816, true)
    });

    /**
     * Read items built from {@link #SIGNAL_SPECS}, in the same order.
     */
    public static final ArrayList SIGNAL_ENTRIES;

    static {
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(SIGNAL_SPECS, 10));

        for (Object obj : (List<LiveFid>) SIGNAL_SPECS) {
            LiveFid commonSignalSpec = (LiveFid) obj;
            // Each spec becomes one read item, so SIGNAL_ENTRIES has the same size and order as
            // SIGNAL_SPECS.
            list.add(new BatchReadItem(commonSignalSpec.tx, commonSignalSpec.dev, commonSignalSpec.fid));
        }

        SIGNAL_ENTRIES = list;
    }

    /**
     * Formats read results positionally against {@link #SIGNAL_SPECS}, one line per signal.
     * A non-zero result status is shown instead of the value.
     *
     * @param list results in {@link #SIGNAL_SPECS} order, or null
     */
    public static List formatSignals(List list) {
        // A null list, or one whose size differs from SIGNAL_SPECS, yields the single line
        // "(unavailable)" instead of partial output.
        if (list != null && list.size() == SIGNAL_SPECS.size()) {
            ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(SIGNAL_SPECS, 10));
            int i = 0;

            for (Object obj : (Iterable<?>) SIGNAL_SPECS) {
                String str;
                // This guard would throw only if the index overflowed past Integer.MAX_VALUE; with
                // five specs it never trips.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                LiveFid specFormatter = (LiveFid) obj;
                // Each result's first is the status and its second is the raw value.
                Pair registerValue = (Pair) list.get(i);
                int intValue = ((Number) registerValue.getFirst()).intValue();
                int intValue2 = ((Number) registerValue.getSecond()).intValue();
                // A non-zero status replaces the value, e.g. status 3 ends the line with
                // "=(status=3)".
                if (intValue != 0) {
                    str = specFormatter.name + "[dev=" + specFormatter.dev + " fid=" + specFormatter.fid + "]=(status=" + intValue + ")";
                } else if (specFormatter.isFloat) {
                    // Float signals carry IEEE 754 bits in an int, e.g. raw 1065353216 shows as
                    // "1.0 (raw=1065353216)".
                    str = specFormatter.name + "[dev=" + specFormatter.dev + " fid=" + specFormatter.fid + "]=" + Float.intBitsToFloat(intValue2) + " (raw=" + intValue2 + ")";
                } else {
                    str = specFormatter.name + "[dev=" + specFormatter.dev + " fid=" + specFormatter.fid + "]=" + intValue2;
                }

                arrayList.add(str);
                ++i;
            }

            return (List) arrayList;
        } else {
            return CollectionsKt.listOf("(unavailable)");
        }
    }

}
