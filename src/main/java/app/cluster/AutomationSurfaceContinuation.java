/*
 * Carries a suspended AutomationUiState.attachSurface call. Its m method saves the result, sets
 * the sign bit of resumeFlags and calls attachSurface again with this object, whose fields keep
 * the RenderPlan, the Surface and an earlier value between resumes.
 */
package app.cluster;

import android.view.Surface;

public final class AutomationSurfaceContinuation extends B4.c_2 {
	public AutomationSurfaceContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.automation.attachSurface(null, null, null, this);
	}

	public final AutomationUiState automation;

	public Object previous;
	public int resumeFlags;
	public Object result;
	public RenderPlan plan;
	public Surface surface;
}
