/*
 * Resume object for a suspended AutomationUiState.bootstrap call. Its m method records the
 * delivered result, sets the sign bit of resumeFlags and calls bootstrap again with this object.
 * Its fields hold the call's context, helper objects and gate between resumes.
 */
package app.cluster;

import android.content.Context;

import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;

public final class AutomationBootstrapContinuation extends B4.c_2 {
	public AutomationBootstrapContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		// Only this object carries information into the re-entered call, because each other
		// argument is null.
		return this.automation.bootstrap(null, null, null, null, this);
	}

	public final AutomationUiState automation;

	public Context context;
	public Object previous;
	public int resumeFlags;
	public Object result;
	public HelperBootstrap bootstrap;
	public HelperClient2 client;
	public Z4.a_2 gate;
}
