/*
 * Coroutine body that exports a backup zip through the view model's backup manager and reports its
 * progress as a status message in the settings state flow. It first posts an in-progress message
 * and then creates the zip. On success the message names the zip's absolute path. On an Exception
 * the message shows the exception text, or "?" when that text is null. Each write is a
 * compare-and-set loop on the flow.
 */
package app.settings2;

import android.content.Context;

import com.fenvevia.norririx.R;

import app.blindspot.callbacks.TwoArgFunction;
import app.flow.StateFlow;
import continuation.Continuation;
import core.Unit;
import kotlinx.coroutines.CoroutineScope.CoroutineScope;
import support.Helpers;
import suspending.SuspendLambda;

public final class ExportSettingsAction extends SuspendLambda implements TwoArgFunction {
    public final HomeViewModel viewModel;

    public ExportSettingsAction(HomeViewModel homeViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExportSettingsAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke goes through create, so each run starts from a fresh instance and resumes it once
        // with Unit.
        return ((ExportSettingsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Context context;
        Throwable thA;
        String strValueOf;
        Object value;
        SettingsUiState settingsUiStateA;
        SettingsUiState settingsUiStateA2;
        // Throws if the resumed value is a failure, before any state is touched.
        Helpers.throwOnFailure(obj);
        StateFlow stateFlow2 = this.viewModel.stateFlow;
        // Retry the state update until no concurrent writer got in between
        do {
            value = stateFlow2.getValue();
            settingsUiStateA2 = (SettingsUiState) value;
            // The context read here is reused below for the done text and the error text.
            context = this.viewModel.context;
            // All three updates pass the same copy arguments and differ only in the message
            // string.
            settingsUiStateA = SettingsUiState.copy(settingsUiStateA2, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, context.getString(R.string.settings_export_in_progress), null, null, -1, 59);
        } while (!stateFlow2.compareAndSet(value, settingsUiStateA));
        try {
            String absolutePath = this.viewModel.backupManager.createBackupZip().getAbsolutePath();
            StateFlow stateFlow3 = this.viewModel.stateFlow;
            do {
                Object value2 = stateFlow3.getValue();
                if (stateFlow3.compareAndSet(value2, SettingsUiState.copy((SettingsUiState) value2, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, context.getString(R.string.settings_config_export_done, absolutePath), null, null, -1, 59))) {
                    break;
                }
            } while (true);
            return Unit.INSTANCE;
        } catch (Exception e4) {
            thA = e4;
            StateFlow stateFlow4 = this.viewModel.stateFlow;
            do {
                Object value3 = stateFlow4.getValue();
                settingsUiStateA2 = (SettingsUiState) value3;
                String message = thA.getMessage();
                if (message == null) {
                    message = "?";
                }
                strValueOf = context.getString(R.string.settings_error_with_message, message);
                settingsUiStateA = SettingsUiState.copy(settingsUiStateA2, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, strValueOf, null, null, -1, 59);
            } while (!stateFlow4.compareAndSet(value3, settingsUiStateA));
            return Unit.INSTANCE;
        }
    }
}
