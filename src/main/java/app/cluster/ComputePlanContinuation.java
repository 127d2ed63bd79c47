/*
 * Resume object for the static AutomationUiState.computePlan. Because that method is static, no
 * owning state is stored; m only saves the result, sets the top bit of resumeFlags and re-enters
 * computePlan with itself.
 */
package app.cluster;

public final class ComputePlanContinuation extends B4.c_2 {
	public ComputePlanContinuation(z4.c_2 continuation) {
		super(continuation);
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		AutomationUiState automation = AutomationUiState.INSTANCE;
		return AutomationUiState.computePlan(null, null, null, this);
	}

	public AutomationUiState savedState;
	public int retries;
	public int resumeFlags;
	public Object result;
	public RenderPlan plan;
	public Object density;
	public Object context;
	public int index;
	public Object display;
	public Object window;
	public String reason;
	/**
	 * dpi is an Integer, so it can hold null as well as a density value.
	 */
	public Integer dpi;
}
