/*
 * Draws one of two text buttons as a composable function that takes a Composer and change flags.
 * Kind 0 shows the firstLambda content and, on click, runs TripsViewModelActions kind 12, which
 * launches a coroutine on the view model. Any other kind shows secondLambda and runs kind 13,
 * which dismisses the dialog. The click callback is cached in the composer and rebuilt only when
 * the view model instance changes.
 */
package app.trips;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.TwoArgFunction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilterButtons implements TwoArgFunction {
    public final int $kind;
    public final TripStatsViewModel this$0;

    public FilterButtons(TripStatsViewModel tripStatsViewModel, int i) {
        this.$kind = i;
        this.this$0 = tripStatsViewModel;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        int changed = ((Number) o2).intValue();
        switch (this.$kind) {
            case 0:
                // When the low two flag bits equal 2 and the composer is skipping, nothing
                // changed, so the whole group is skipped; otherwise the button is emitted.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    composer.startReplaceGroup(-164171921);
                    boolean zI = composer.changed(this.this$0);
                    Object objM = composer.rememberedValue();
                    // A new callback is built when the view model differs from the one recorded
                    // last time, or when the slot is still empty on first composition.
                    if (zI || objM == Composer.Companion.getEmpty()) {
                        objM = new TripsViewModelActions(this.this$0, 12);
                        composer.updateRememberedValue(objM);
                    }
                    composer.endReplaceGroup();
                    ButtonKt.TextButton((Function0) objM, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableLambdas.firstLambda, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    composer.startReplaceGroup(-164164746);
                    boolean zI2 = composer.changed(this.this$0);
                    Object objM2 = composer.rememberedValue();
                    if (zI2 || objM2 == Composer.Companion.getEmpty()) {
                        objM2 = new TripsViewModelActions(this.this$0, 13);
                        composer.updateRememberedValue(objM2);
                    }
                    composer.endReplaceGroup();
                    ButtonKt.TextButton((Function0) objM2, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableLambdas.secondLambda, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
