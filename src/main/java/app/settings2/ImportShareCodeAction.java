/*
 * Coroutine body that restores preferences from a share code through ShareCodes.restorePrefs and
 * writes the outcome as a status message into the settings state flow. Any Throwable is wrapped as
 * a failure value and then handled the same as a false result. Once the boolean is known, the
 * message is set through a compare-and-set retry loop.
 */
package app.settings2;

import com.fenvevia.norririx.R;

import app.backup.ShareCodes;
import app.blindspot.callbacks.TwoArgFunction;
import app.flow.StateFlow;
import continuation.Continuation;
import core.ResultFailure;
import core.Unit;
import kotlinx.coroutines.CoroutineScope.CoroutineScope;
import support.Helpers;
import suspending.SuspendLambda;

public final class ImportShareCodeAction extends SuspendLambda implements TwoArgFunction {
    public Object scope;
    public final HomeViewModel viewModel;
    public final String shareCode;

    public ImportShareCodeAction(HomeViewModel homeViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
        this.shareCode = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ImportShareCodeAction importShareCodeAction = new ImportShareCodeAction(this.viewModel, this.shareCode, continuation);
        // The scope is stored on the new instance; invokeSuspend casts it back but does not use it
        // after that.
        importShareCodeAction.scope = obj;
        return importShareCodeAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImportShareCodeAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objA;
        Object value;
        SettingsUiState settingsUiStateA2;
        Helpers.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.shareCode;
        try {
            objA = ShareCodes.restorePrefs(this.viewModel.backupManager, str);
        } catch (Throwable th) {
            objA = Helpers.createFailure(th);
        }
        // A failure becomes false, so the cast below only sees either the restorePrefs result or
        // false.
        if (objA instanceof ResultFailure) {
            objA = Boolean.FALSE;
        }
        boolean zBooleanValue2 = ((Boolean) objA).booleanValue();
        StateFlow stateFlow2 = this.viewModel.stateFlow;
        do {
            value = stateFlow2.getValue();
            SettingsUiState settingsUiState = (SettingsUiState) value;
            Object objValueOf = "";
            // On success the format argument is the empty string and the ok text is used. On
            // false, the error text gets "invalid share code" as its message.
            if (!zBooleanValue2) {
                objValueOf = "invalid share code";
            }
            settingsUiStateA2 = SettingsUiState.copy(settingsUiState, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, this.viewModel.context.getString(zBooleanValue2 ? R.string.settings_share_code_import_ok : R.string.settings_error_with_message, objValueOf), null, null, -1, 59);
        } while (!stateFlow2.compareAndSet(value, settingsUiStateA2));
        return Unit.INSTANCE;
    }
}
