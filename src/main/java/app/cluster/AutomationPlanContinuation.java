/*
 * Keeps a suspended AutomationUiState.planDisplay call between resumes. Its m method stores the
 * result, sets the top bit of resumeFlags and re-enters planDisplay. The fields hold the display,
 * insets, verdict store, preferences, helper client and a RenderPlan for that call.
 */
package app.cluster;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;

import app.device.register.HelperClient2;
import app.split.SplitVerdictStore;

public final class AutomationPlanContinuation extends B4.c_2 {
	public AutomationPlanContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		// Unlike most resume objects here, this object is passed as the first argument rather than
		// the last, and the five arguments after it are null.
		return this.automation.planDisplay(this, null, null, null, null, null);
	}

	public final AutomationUiState automation;

	public Context context;
	public int[] insets;
	public Display display;
	public SplitVerdictStore verdicts;
	public String tag;
	public SharedPreferences prefs;
	public HelperClient2 client;
	public RenderPlan plan;
	public AutomationUiState savedState;
	public int resumeFlags;
	public Object result;
}
