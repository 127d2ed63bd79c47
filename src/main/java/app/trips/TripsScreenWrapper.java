/*
 * Repeats a TripsListContent call with the captured trips and modifier when invoked with a
 * Composer.
 */
package app.trips;

import java.util.List;

import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import androidx.compose.ui.Modifier;
import lang.Unit;

public final class TripsScreenWrapper implements TwoArgFunction {
    public final int $kind;
    public final List $trips;
    public final Modifier $modifier;
    public final int $changed;

    /**
     * The change flags come third and the kind comes last, the reverse of the field order.
     */
    public TripsScreenWrapper(List list, Modifier modifier, int i, int i2) {
        this.$kind = i2;
        this.$trips = list;
        this.$modifier = modifier;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // Both kinds make the identical call, so the kind value does not change the result. Each
        // reuses the captured flags with the lowest bit set.
        switch (this.$kind) {
            case 0:
                Composer composer2 = (Composer) o1;
                ((Integer) o2).intValue();
                TripsScreenKt.TripsListContent(this.$trips, this.$modifier, composer2, ComposeUtils.updateChangedFlags(this.$changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) o1;
                ((Integer) o2).intValue();
                TripsScreenKt.TripsListContent(this.$trips, this.$modifier, composer3, ComposeUtils.updateChangedFlags(this.$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
