/*
 * Resume object for ClusterFrameGuard.joinFrame. Its m method stores the delivered result, sets
 * the sign bit of resumeFlags and calls joinFrame again with this object, whose fields keep the
 * frame, helper client, gate, SourceMode and slot between resumes.
 */
package app.cluster;

import app.device.register.HelperClient2;

public final class JoinFrameState extends B4.c_2 {
	public JoinFrameState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.joinFrame(null, null, this);
	}

	public final ClusterFrameGuard guard;
	public Object frame;
	public HelperClient2 client;
	public Z4.a_2 gate;
	public ClusterFrameGuard owner;
	public Object previous;
	public int resumeFlags;
	public Object result;
	public SourceMode mode;
	public Integer slot;
}
