/*
 * Resume object for AutomationUiState.reset. Its m method stores the result, sets the sign bit of
 * resumeFlags and re-enters reset with nulls and itself, keeping a step counter meanwhile.
 */
package app.cluster;

public final class ResetContinuation extends B4.c_2 {
	public ResetContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.reset(null, null, this);
	}

	public final AutomationUiState automation;

	public int resumeFlags;
	public Object result;
	public int step;
}
