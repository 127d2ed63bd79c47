/*
 * Sets a Compose boolean flag and starts work in the HomeViewModel's viewModelScope on the IO
 * dispatcher, with a construction-time index choosing between two actions. Index 0 launches
 * loadSettingsAction and then sets the flag true. Any other index sets the flag false first and
 * then launches clearShareCode. In both cases invoke returns Unit without waiting for the
 * coroutine.
 */
package app.settings2;

import androidx.lifecycle.ViewModelKt;
import app.blindspot.callbacks.NoArgFunction;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;

public final class FlagToggleTask implements NoArgFunction {
    public final int index;
    public final HomeViewModel viewModel;
    public final MutableState flag;

    public FlagToggleTask(HomeViewModel viewModel, MutableState flag, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        final Unit unit = Unit.INSTANCE;
        final HomeViewModel model = this.viewModel;
        final MutableState flag = this.flag;
        switch (index) {
            case 0 -> {
                final CoroutineScope scope = ViewModelKt.getViewModelScope(model);
                final CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                // launch returns at once, so the flag becomes true before loadSettingsAction has
                // run or finished. The lambda forwards its second argument to loadSettingsAction.
                // Work started in viewModelScope is cancelled when the ViewModel is cleared.
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> model.loadSettingsAction(c));
                flag.setValue(Boolean.TRUE);
                return unit;
            }
            default -> {
                flag.setValue(Boolean.FALSE);
                final CoroutineScope scope = ViewModelKt.getViewModelScope(model);
                final CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                // Here the flag is already false when clearShareCode starts on the IO dispatcher,
                // and the lambda returns Unit itself.
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> { model.clearShareCode(); return unit; });
                return unit;
            }
        }
    }
}
