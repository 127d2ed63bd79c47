/*
 * Resume object for the static AutomationUiState.probe. It keeps only the result and resumeFlags,
 * so it saves no other values for the resumed call.
 */
package app.cluster;

public final class ProbeContinuation extends B4.c_2 {
	public ProbeContinuation(z4.c_2 continuation) {
		super(continuation);
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		AutomationUiState automation = AutomationUiState.INSTANCE;
		return AutomationUiState.probe(null, this);
	}

	public int resumeFlags;
	public Object result;
}
