/*
 * Carries a suspended AutomationUiState.retry call. Its m method saves the result, sets the top
 * bit of resumeFlags and re-enters retry with zeros, nulls and itself, while the attempt, retries
 * and gate fields keep the call's values.
 */
package app.cluster;

public final class AutomationRetryContinuation extends B4.c_2 {
	public AutomationRetryContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		// The two int arguments are 0 on every resume, whatever the first call received.
		return this.automation.retry(0, 0, null, null, this);
	}

	public final AutomationUiState automation;

	public Z4.a_2 gate;
	public Object first;
	public Object second;
	public int attempt;
	public int resumeFlags;
	public Object result;
	public int retries;
}
