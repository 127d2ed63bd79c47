/*
 * Click callbacks bound to a TripStatsViewModel, with the kind number picking the action. Kinds 0,
 * 1 and 9 to 11 set a time period, and kinds 2 to 4 set a trip filter. Kinds 5 to 7 edit fields of
 * the state flow through compare-and-set copies, and kind 12 launches InsulinCorrection in the
 * view model scope. Kind 8 and any number not listed call dismissDialog. FilterButtons uses kinds
 * 12 and 13.
 */
package app.trips;

import androidx.lifecycle.ViewModelKt;

import app.blindspot.callbacks.ClickCallback;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

public final class TripsViewModelActions implements ClickCallback {
    public final int $kind;
    public final TripStatsViewModel this$0;

    public TripsViewModelActions(TripStatsViewModel tripStatsViewModel, int i) {
        this.$kind = i;
        this.this$0 = tripStatsViewModel;
    }

    @Override
    public final Object invoke() {
        // Kind numbers are not in period order: TODAY is 0, ALL is 1, and WEEK, MONTH and YEAR are
        // 9, 10 and 11.
        switch (this.$kind) {
            case 0: {
                TimePeriod period = TimePeriod.TODAY;
                this.this$0.setTimePeriod(period);
                return Unit.INSTANCE;
            }
            case 1: {
                TimePeriod period = TimePeriod.ALL;
                this.this$0.setTimePeriod(period);
                return Unit.INSTANCE;
            }
            case 2: {
                TripFilter filter = TripFilter.ALL;
                this.this$0.setFilter(filter);
                return Unit.INSTANCE;
            }
            case 3: {
                TripFilter filter = TripFilter.TRIPS_ONLY;
                this.this$0.setFilter(filter);
                return Unit.INSTANCE;
            }
            case 4: {
                TripFilter filter = TripFilter.STOPS_ONLY;
                this.this$0.setFilter(filter);
                return Unit.INSTANCE;
            }
            // Clears the fields that TripActions kind 0 fills. It uses the same mask, with null
            // where that action puts the trip and an empty list in the list slot.
            case 5: {
                TripStatsViewModel tripStatsViewModel = this.this$0;
                MutableStateFlow stateFlow = tripStatsViewModel.state;
                Object value;
                // retry until the state swap succeeds; the last argument marks which fields keep their current value
                do {
                    value = stateFlow.getValue();
                } while (!stateFlow.compareAndSet(value, TripStatsState.copy((TripStatsState) value, null, null, null, null, null, null, CollectionsKt.emptyList(), null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, null, 4194207)));
                return Unit.INSTANCE;
            }
            // Writes null into the field that TripActions' other kind fills, using its mask, which
            // undoes that selection.
            case 6: {
                TripStatsViewModel tripStatsViewModel2 = this.this$0;
                MutableStateFlow stateFlow2 = tripStatsViewModel2.state;
                Object value2;
                do {
                    value2 = stateFlow2.getValue();
                } while (!stateFlow2.compareAndSet(value2, TripStatsState.copy((TripStatsState) value2, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, null, 4194175)));
                return Unit.INSTANCE;
            }
            case 7: {
                TripStatsViewModel tripStatsViewModel3 = this.this$0;
                MutableStateFlow stateFlow3 = tripStatsViewModel3.state;
                Object value3;
                TripStatsState tripStatsState;
                do {
                    value3 = stateFlow3.getValue();
                    // The current selectedTrip is read inside the loop, so a retry after a failed
                    // swap copies the newer value rather than a stale one.
                    tripStatsState = (TripStatsState) value3;
                } while (!stateFlow3.compareAndSet(value3, TripStatsState.copy(tripStatsState, null, null, null, null, null, null, null, null, tripStatsState.selectedTrip, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, null, 4193919)));
                return Unit.INSTANCE;
            }
            // Behaves the same as the default branch, so kind 8 and kind 13 both dismiss the
            // dialog.
            case 8:
                this.this$0.dismissDialog();
                return Unit.INSTANCE;
            case 9: {
                TimePeriod period = TimePeriod.WEEK;
                this.this$0.setTimePeriod(period);
                return Unit.INSTANCE;
            }
            case 10: {
                TimePeriod period = TimePeriod.MONTH;
                this.this$0.setTimePeriod(period);
                return Unit.INSTANCE;
            }
            case 11: {
                TimePeriod period = TimePeriod.YEAR;
                this.this$0.setTimePeriod(period);
                return Unit.INSTANCE;
            }
            case 12: {
                TripStatsViewModel tripStatsViewModel4 = this.this$0;
                // The work runs in a coroutine tied to the view model scope, so it is cancelled
                // with the view model. This is the action behind the FilterButtons kind 0 button.
                BuildersKt.launch(ViewModelKt.getViewModelScope(tripStatsViewModel4), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InsulinCorrection(tripStatsViewModel4, null));
                return Unit.INSTANCE;
            }
            default:
                this.this$0.dismissDialog();
                return Unit.INSTANCE;
        }
    }
}
