package app.settings2;

import androidx.lifecycle.U_2;
import app.blindspot.callbacks.NoArgFunction;
import app.keyboard.compose.CoroutineScopeHolder;
import kotlinx.coroutines.CoroutineScope.AppDispatchers;
import kotlinx.coroutines.CoroutineScope.CoroutineLauncher;
import core.UnitValue;
import runtime.MutableState2;
import scheduling.DefaultScheduler;
import scheduling.WorkerScheduler;

/**
 * Turns a flag on or off and starts the matching HomeViewModel coroutine. Index 0 enables; every
 * other index disables.
 */
public final class FlagToggleTask implements NoArgFunction {
    public final int index;
    public final HomeViewModel viewModel;
    public final MutableState2 flag;

    public FlagToggleTask(HomeViewModel viewModel, MutableState2 flag, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        final UnitValue unit = UnitValue.INSTANCE;
        final HomeViewModel model = this.viewModel;
        final MutableState2 flag = this.flag;
        switch (index) {
            case 0 -> {
                final CoroutineScopeHolder scope = U_2.i(model);
                final DefaultScheduler defaultDispatcher = AppDispatchers.defaultDispatcher;
                // Enabling launches the coroutine first and only then sets the flag to true.
                CoroutineLauncher.launch(scope, WorkerScheduler.INSTANCE, null, new EnableFlagCoroutine(model, null), 2);
                flag.setValue(Boolean.TRUE);
                return unit;
            }
            default -> {
                // Disabling clears the flag before launching its coroutine, which is the reverse
                // of the index 0 order.
                flag.setValue(Boolean.FALSE);
                final CoroutineScopeHolder scope = U_2.i(model);
                final DefaultScheduler defaultDispatcher = AppDispatchers.defaultDispatcher;
                CoroutineLauncher.launch(scope, WorkerScheduler.INSTANCE, null, new DisableFlagCoroutine(model, null), 2);
                return unit;
            }
        }
    }
}
