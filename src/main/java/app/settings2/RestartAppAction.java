/*
 * Coroutine body that restores a backup from a given Uri and then restarts the app. It posts a
 * status message to the settings state flow and restores through the backup manager. It then
 * starts the package's launch activity if one exists and ends the process. On an Exception the
 * flow gets an error message built from the exception text, or "?" when there is none, and the
 * process keeps running.
 */
package app.settings2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvevia.norririx.R;

import app.blindspot.callbacks.TwoArgFunction;
import app.flow.StateFlow;
import continuation.Continuation;
import core.Unit;
import kotlinx.coroutines.CoroutineScope.CoroutineScope;
import support.Helpers;
import suspending.SuspendLambda;

public final class RestartAppAction extends SuspendLambda implements TwoArgFunction {
    public final Uri $uri;
    public final HomeViewModel viewModel;

    public RestartAppAction(HomeViewModel homeViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
        this.$uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance keeps the same view model and Uri; only the continuation changes.
        return new RestartAppAction(this.viewModel, this.$uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RestartAppAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        Throwable thA;
        Object value;
        SettingsUiState settingsUiStateA;
        SettingsUiState settingsUiStateA2;
        Helpers.throwOnFailure(obj);
        StateFlow stateFlow2 = this.viewModel.stateFlow;
        // The context is taken once, before the loop, and used for the strings, the package lookup
        // and the activity start.
        Context context = this.viewModel.context;
        do {
            value = stateFlow2.getValue();
            settingsUiStateA2 = (SettingsUiState) value;
            settingsUiStateA = SettingsUiState.copy(settingsUiStateA2, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, context.getString(R.string.settings_export_in_progress), null, null, -1, 59);
        } while (!stateFlow2.compareAndSet(value, settingsUiStateA));
        try {
            this.viewModel.backupManager.restoreBackup(this.$uri);
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launch activity; then
            // no activity is started, but the process still exits.
            if (launchIntentForPackage != null) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                launchIntentForPackage.addFlags(268468224);
            } else {
                launchIntentForPackage = null;
            }
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
            }
            // Runtime.exit does not return normally, so the return after it is not reached; a
            // restore failure before this point skips the exit.
            Runtime.getRuntime().exit(0);
            return Unit.INSTANCE;
        } catch (Exception e4) {
            thA = e4;
            StateFlow stateFlow3 = this.viewModel.stateFlow;
            do {
                Object value2 = stateFlow3.getValue();
                settingsUiStateA2 = (SettingsUiState) value2;
                String message = thA.getMessage();
                if (message == null) {
                    message = "?";
                }
                str = message;
                if (stateFlow3.compareAndSet(value2, SettingsUiState.copy(settingsUiStateA2, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, false, false, null, null, null, false, context.getString(R.string.settings_error_with_message, str), null, null, -1, 59))) {
                    break;
                }
            } while (true);
            return Unit.INSTANCE;
        }
    }
}
