/*
 * Holds every argument of one TripsChart call and repeats that call when invoked with a Composer.
 * This lets the chart be drawn again with the same trips, label, selection, title, header flag,
 * callbacks and modifier.
 */
package app.trips;

import java.util.List;

import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import app.trips.ui.TripScreensKt;
import runtime.Composer;
import runtime.ComposeUtils;
import androidx.compose.ui.Modifier;
import lang.Unit;

public final class TripsPanelContent implements TwoArgFunction {
    public final List $trips;
    public final ContentHolder $label;
    public final Integer $selectedIndex;
    public final String $title;
    public final boolean $showHeader;
    public final OneArgFunction $onSelectionChange;
    public final OneArgFunction $onItemClick;
    public final Modifier $modifier;
    public final int $$changed;

    public TripsPanelContent(List list, ContentHolder contentHolder, Integer num, String str, boolean z, OneArgFunction oneArgFunction, OneArgFunction oneArgFunction2, Modifier modifier, int i) {
        this.$trips = list;
        this.$label = contentHolder;
        this.$selectedIndex = num;
        this.$title = str;
        this.$showHeader = z;
        this.$onSelectionChange = oneArgFunction;
        this.$onItemClick = oneArgFunction2;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        ((Integer) o2).intValue();
        // The passed int is read and discarded. The flags captured at construction are reused with
        // their lowest bit set, then adjusted by ComposeUtils.updateChangedFlags before they reach
        // TripsChart.
        int changed = ComposeUtils.updateChangedFlags(this.$$changed | 1);
        OneArgFunction onItemClick = this.$onItemClick;
        Modifier modifier = this.$modifier;
        TripScreensKt.TripsChart(this.$trips, this.$label, this.$selectedIndex, this.$title, this.$showHeader, this.$onSelectionChange, onItemClick, modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
