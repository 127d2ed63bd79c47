/*
 * Captures the full argument list of BatteryHealthKt.ChargeSummary plus two flag words. The
 * arguments are a ChargeDao, a title, boxed start and end values, a ratio, three lists, a boxed
 * count, an average, a compact switch and a Modifier. Each invoke hands them back unchanged with
 * the given composer, so the summary can be redrawn from the same captured values, and returns
 * Unit.INSTANCE.
 */
package app.battery.vm;

import app.blindspot.callbacks.TwoArgFunction;
import app.charges.BatteryHealthKt;
import androidx.compose.ui.Modifier;
import com.fenvevia.norririx.data.local.dao.ChargeDao;
import X.ComposeUtils;
import X.Composer;
import v4.Unit;

import java.util.List;

/** Recomposition lambda for the charge summary composable. */
@SuppressWarnings("ALL")
public final class ChargeListContent implements TwoArgFunction {

    public final ChargeDao dao;
    public final String title;
    /**
     * Boxed Double, like count's Integer, so these fields can hold null, whereas ratio and average
     * are primitives.
     */
    public final Double startValue;
    public final Double endValue;
    public final double ratio;
    public final List values1;
    public final List values2;
    public final List values3;
    public final Integer count;
    public final double average;
    public final boolean compact;
    public final Modifier modifier;
    public final int flags1;
    public final int flags2;

    public ChargeListContent(ChargeDao chargeDao, String newTitle, Double startVal, Double endVal,
            double newRatio, List newValues1, List newValues2, List newValues3,
            Integer newCount, double newAverage, boolean isCompact, Modifier modifierObj,
            int newFlags1, int newFlags2) {
        this.dao = chargeDao;
        this.title = newTitle;
        this.startValue = startVal;
        this.endValue = endVal;
        this.ratio = newRatio;
        this.values1 = newValues1;
        this.values2 = newValues2;
        this.values3 = newValues3;
        this.count = newCount;
        this.average = newAverage;
        this.compact = isCompact;
        this.modifier = modifierObj;
        this.flags1 = newFlags1;
        this.flags2 = newFlags2;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Only the first flag word gets bit 0 forced on; e.g. flags1 of 4 goes into
        // updateChangedFlags as 5.
        int updated1 = ComposeUtils.updateChangedFlags(this.flags1 | 1);
        // The second flag word passes through updateChangedFlags without that extra bit.
        int updated2 = ComposeUtils.updateChangedFlags(this.flags2);
        BatteryHealthKt.ChargeSummary(this.dao, this.title, this.startValue, this.endValue,
                this.ratio, this.values1, this.values2, this.values3, this.count, this.average,
                this.compact, this.modifier, composer, updated1, updated2);
        return Unit.INSTANCE;
    }
}
