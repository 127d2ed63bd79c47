/*
 * Carries a suspended AutomationUiState.persist call between resumes. Its m method stores the
 * incoming result, sets the sign bit of resumeFlags and calls persist again with itself last, and
 * the first, second, savedState and client fields keep that call's values.
 */
package app.cluster;

import app.device.register.HelperClient2;

public final class AutomationPersistContinuation extends B4.c_2 {
	public AutomationPersistContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.persist(null, null, null, null, this);
	}

	public final AutomationUiState automation;

	public Object first;
	public Object second;
	/**
	 * This is a separate AutomationUiState reference, distinct from the final automation field
	 * that receives the resume call.
	 */
	public AutomationUiState savedState;
	public int resumeFlags;
	public Object result;
	public HelperClient2 client;
}
