/*
 * Carries a suspended ClusterFrameGuard.leaveFrame call. Its m method saves the result, sets the
 * top bit of resumeFlags and re-enters leaveFrame with itself, while the fields keep the client,
 * mutex, SourceMode and frame.
 */
package app.cluster;

import app.device.register.HelperClient2;

public final class LeaveFrameState extends B4.c_2 {
	public LeaveFrameState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.leaveFrame(null, null, this);
	}

	public final ClusterFrameGuard guard;
	public HelperClient2 client;
	public Z4.c_2 mutex;
	public int resumeFlags;
	public Object result;
	public SourceMode mode;
	public Object frame;
}
