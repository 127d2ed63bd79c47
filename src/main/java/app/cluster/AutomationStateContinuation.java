/*
 * Resume object for AutomationUiState.updateState. Its m method stores the result, sets the top
 * bit of resumeFlags and re-enters updateState with itself, while savedState and index hold the
 * call's values.
 */
package app.cluster;

public final class AutomationStateContinuation extends B4.c_2 {
	public AutomationStateContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.updateState(null, this);
	}

	public final AutomationUiState automation;

	public AutomationUiState savedState;
	public int index;
	public int resumeFlags;
	public Object result;
}
