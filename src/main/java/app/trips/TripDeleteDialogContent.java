/*
 * Composable body that shows the trips delete dialog title as a single text element, looked up
 * through AppHelpers.stringResource.
 */
package app.trips;

import app.blindspot.callbacks.TwoArgFunction;
import app.cluster.AppHelpers;
import material.TextKt;
import runtime.Composer;
import com.fenvevia.norririx.R;
import lang.Unit;

public final class TripDeleteDialogContent implements TwoArgFunction {
    public static final TripDeleteDialogContent INSTANCE = new TripDeleteDialogContent();

    @Override
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        // Skips when the low two change bits are 2 and the composer allows skipping, meaning
        // nothing has to be redrawn.
        if ((((Number) o2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        TextKt.text(AppHelpers.stringResource(R.string.trips_delete_dialog_title, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        return Unit.INSTANCE;
    }
}
