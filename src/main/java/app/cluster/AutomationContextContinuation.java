/*
 * Resume object for AutomationUiState.prepareContext. After m stores the result and sets the top
 * bit of resumeFlags, prepareContext is entered again with this object, whose index, count and
 * context fields give that call a place to keep its values.
 */
package app.cluster;

import android.content.Context;

public final class AutomationContextContinuation extends B4.c_2 {
	public AutomationContextContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.prepareContext(null, null, this);
	}

	public final AutomationUiState automation;

	public int index;
	public Context context;
	public Object previous;
	public int count;
	public int resumeFlags;
	public Object result;
}
