/*
 * Resume object for the static AutomationUiState.readPreferences. It passes itself as the first
 * argument, and besides the result it keeps only the binder field between resumes.
 */
package app.cluster;

public final class ReadPreferencesContinuation extends B4.c_2 {
	public ReadPreferencesContinuation(z4.c_2 continuation) {
		super(continuation);
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		AutomationUiState automation = AutomationUiState.INSTANCE;
		return AutomationUiState.readPreferences(this, null, null, null, null, null);
	}

	public int resumeFlags;
	public Object result;
	public R4.q_2 binder;
}
