/*
 * Resume object for ClusterFrameGuard.queryRegister. Its m method saves the result, sets the top
 * bit of resumeFlags and calls queryRegister again with null, two zeros and itself, and it keeps
 * an AppHelpers reference.
 */
package app.cluster;

import app.utils.AppHelpers;

public final class QueryRegisterState extends B4.c_2 {
	public QueryRegisterState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.queryRegister(null, 0, 0, this);
	}

	public final ClusterFrameGuard guard;
	public AppHelpers helpers;
	public int resumeFlags;
	public Object result;
}
