/*
 * Coroutine body that fills the settings state with a share code serialized from the current
 * preferences. It makes two compare-and-set updates in order. The first copies the state with null
 * in the share code slot. The second passes the serialized string, or null when
 * ShareCodes.serializePrefs throws.
 */
package app.settings2;

import app.backup.ShareCodes;
import app.blindspot.callbacks.TwoArgFunction;
import app.flow.StateFlow;
import continuation.Continuation;
import core.ResultFailure;
import core.Unit;
import kotlinx.coroutines.CoroutineScope.CoroutineScope;
import support.Helpers;
import suspending.SuspendLambda;

public final class LoadSettingsAction extends SuspendLambda implements TwoArgFunction {
    public Object scope;
    public final HomeViewModel viewModel;

    public LoadSettingsAction(HomeViewModel homeViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadSettingsAction loadSettingsAction = new LoadSettingsAction(this.viewModel, continuation);
        // The scope is kept on the instance only so that invokeSuspend can cast it back; it is not
        // used after that.
        loadSettingsAction.scope = obj;
        return loadSettingsAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadSettingsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        Object objA;
        Helpers.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        StateFlow stateFlow = this.viewModel.stateFlow;
        do {
            Object value = stateFlow.getValue();
            // This first update finishes before serialization starts, so observers of the flow see
            // it first.
            if (stateFlow.compareAndSet(value, SettingsUiState.copy((SettingsUiState) value, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, null, null, null, -1, 55))) {
                break;
            }
        } while (true);
        StateFlow stateFlow2 = this.viewModel.stateFlow;
        do {
            Object value2 = stateFlow2.getValue();
            SettingsUiState settingsUiState = (SettingsUiState) value2;
            try {
                // Serialization runs inside the retry loop, so each failed compare-and-set
                // serializes the preferences again.
                objA = ShareCodes.serializePrefs(this.viewModel.backupManager);
            } catch (Throwable th) {
                objA = Helpers.createFailure(th);
            }
            // A failed serialization leaves the share code empty
            if (objA instanceof ResultFailure) {
                objA = null;
            }
            // str is null after a failure and holds the serialized share code otherwise.
            str = (String) objA;
            if (stateFlow2.compareAndSet(value2, SettingsUiState.copy(settingsUiState, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, null, str, null, -1, 55))) {
                break;
            }
        } while (true);
        return Unit.INSTANCE;
    }
}
