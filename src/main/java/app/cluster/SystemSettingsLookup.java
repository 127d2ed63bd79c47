/*
 * Runs one of several fixed actions, chosen by the mode given at construction, and returns either
 * an int boot count or Unit.
 */
package app.cluster;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class SystemSettingsLookup implements kotlin.jvm.functions.Function0 {
	public SystemSettingsLookup(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	// Modes 0 and 1 read the boot count (-1 on failure), 2 starts the automation UI,
	// any other mode opens the notification listener settings.
	@Override
	public final Object invoke() {
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		switch (mode) {
			case 0: {
				Object tryResult;
				try {
					// The -1 default covers a missing setting, so a missing boot_count entry
					// yields -1. Any thrown error is wrapped as a Result failure and is also
					// turned into -1 below.
					tryResult = Integer.valueOf(Settings.Global.getInt(context.getContentResolver(), "boot_count", -1));
				} catch (Throwable th) {
					tryResult = kotlin.ResultKt.createFailure(th);
				}
				Integer fallback = -1;
				// A failure result is replaced by the -1 fallback, and otherwise the boxed count
				// is unboxed; the int is boxed again as the Object return value.
				return ((Number) (tryResult instanceof kotlin.Result.Failure ? fallback : tryResult)).intValue();
			}

			case 1: {
				Object tryResult1;
				try {
					// This is the same read as mode 0, so modes 0 and 1 give the same answer for
					// the same settings state.
					tryResult1 = Integer.valueOf(Settings.Global.getInt(context.getContentResolver(), "boot_count", -1));
				} catch (Throwable th) {
					tryResult1 = kotlin.ResultKt.createFailure(th);
				}
				Integer fallback = -1;
				return ((Number) (tryResult1 instanceof kotlin.Result.Failure ? fallback : tryResult1)).intValue();
			}

			case 2:
				AutomationUiState instance = AutomationUiState.INSTANCE;
				AutomationUiState.start(context);
				return unit;
			default:

				try {
					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					intent.addFlags(268435456);
					// startActivity can throw, for instance when no activity handles the action.
					// The error is caught and dropped, and Unit is still returned.
					context.startActivity(intent);
				} catch (Throwable th) {
					kotlin.ResultKt.createFailure(th);
				}
				return unit;
		}
	}

	/**
	 * The mode is fixed at construction, so each instance performs the same action on every
	 * invoke.
	 */
	public final int mode;

	public final Context context;
}
