/*
 * Click callbacks that change the selected trip in TripStatsViewModel's state flow for one
 * TripEntity. Kind 0 stores the trip in one state field, empties a list field, then launches
 * SelectedTripLoader in the view model scope. Any other kind stores the trip in a different field
 * and launches nothing. Each update is a compare-and-set loop over a copy, so a concurrent change
 * to the state makes the copy be rebuilt from the newer value.
 */
package app.trips;

import androidx.lifecycle.ViewModelKt;

import com.fenvevia.norririx.data.local.entity.TripEntity;

import app.blindspot.callbacks.ClickCallback;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

public final class TripActions implements ClickCallback {
    public final int $kind;
    public final TripEntity $trip;
    public final TripStatsViewModel this$0;

    public TripActions(TripStatsViewModel tripStatsViewModel, TripEntity tripEntity, int i) {
        this.$kind = i;
        this.this$0 = tripStatsViewModel;
        this.$trip = tripEntity;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0: {
                TripStatsViewModel tripStatsViewModel = this.this$0;
                TripEntity tripEntity = this.$trip;
                MutableStateFlow stateFlow = tripStatsViewModel.state;
                Object value;
                // retry until the state swap succeeds; the last argument marks which fields keep their current value
                do {
                    value = stateFlow.getValue();
                } while (!stateFlow.compareAndSet(value, TripStatsState.copy((TripStatsState) value, null, null, null, null, null, tripEntity, CollectionsKt.emptyList(), null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, null, 4194207)));
                // The state is swapped first, so the loader starts with the new trip and the
                // emptied list already in state. TripsViewModelActions case 5 later clears these
                // same two fields with the same mask.
                BuildersKt.launch(ViewModelKt.getViewModelScope(tripStatsViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SelectedTripLoader(tripStatsViewModel, tripEntity, null));
                return Unit.INSTANCE;
            }
            default: {
                TripStatsViewModel tripStatsViewModel2 = this.this$0;
                TripEntity tripEntity2 = this.$trip;
                MutableStateFlow stateFlow2 = tripStatsViewModel2.state;
                Object value2;
                do {
                    value2 = stateFlow2.getValue();
                } while (!stateFlow2.compareAndSet(value2, TripStatsState.copy((TripStatsState) value2, null, null, null, null, null, null, null, tripEntity2, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, null, 4194175)));
                return Unit.INSTANCE;
            }
        }
    }
}
