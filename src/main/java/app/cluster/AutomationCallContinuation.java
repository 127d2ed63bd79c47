/*
 * Holds a suspended AutomationUiState.callHelper call. Its m method saves the result, sets the
 * sign bit of resumeFlags and re-enters callHelper with itself, while the fields keep the gate,
 * the helper client and an earlier value.
 */
package app.cluster;

import app.device.register.HelperClient2;

public final class AutomationCallContinuation extends B4.c_2 {
	public AutomationCallContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		// OR-ing in Integer.MIN_VALUE changes only the top bit, so any lower bits already in
		// resumeFlags stay as they were.
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.callHelper(null, null, this);
	}

	public final AutomationUiState automation;

	public Z4.a_2 gate;
	public Object previous;
	public int resumeFlags;
	public Object result;
	public HelperClient2 client;
}
