/*
 * Holds a suspended AutomationUiState.applySettings call between resumes. Its m method stores the
 * delivered result, sets the sign bit of resumeFlags and calls applySettings again. The fields
 * keep that call's preferences, a cached Integer, a key and value, flags and loop counters.
 */
package app.cluster;

import android.content.SharedPreferences;

public final class AutomationSettingsContinuation extends B4.c_2 {
	public AutomationSettingsContinuation(AutomationUiState automationUiState, B4.c_2 continuation) {
		super(continuation);
		this.automation = automationUiState;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		// The boolean argument is false on every resume, whatever value the first call got.
		return this.automation.applySettings(null, null, false, this);
	}

	public final AutomationUiState automation;

	public Integer cached;
	public SharedPreferences prefs;
	public Object key;
	public Object value;
	public boolean enabled;
	public boolean migrated;
	public int index;
	public boolean changed;
	public Object context;
	public int resumeFlags;
	public Object result;
	public int step;
	public int count;
}
