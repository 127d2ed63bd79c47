/*
 * Resume object for AutomationUiState.render. Its m method records the result, sets the sign bit
 * of resumeFlags and calls render again with this object. Its fields keep the attempt and index
 * counters, the size and density values, the plan, a ready flag and the Surface between resumes.
 */
package app.cluster;

import android.view.Surface;

public final class AutomationRenderContinuation extends B4.c_2 {
	public AutomationRenderContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.render(null, null, null, null, this);
	}

	public final AutomationUiState automation;

	public int attempt;
	public int index;
	public Object context;
	public Object window;
	public Object density;
	public int resumeFlags;
	public Object result;
	public Object height;
	public Object width;
	public Object plan;
	public boolean ready;
	public Surface surface;
}
