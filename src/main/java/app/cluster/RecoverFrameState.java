/*
 * Resume object for ClusterFrameGuard.recoverPriorFrame. Its m method saves the result, sets the
 * top bit of resumeFlags and calls recoverPriorFrame again, keeping the mutex, frame and helper
 * client between resumes.
 */
package app.cluster;

import app.device.register.HelperClient2;

public final class RecoverFrameState extends B4.c_2 {
	public RecoverFrameState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.recoverPriorFrame(null, this);
	}

	public final ClusterFrameGuard guard;
	public Z4.c_2 mutex;
	public Object frame;
	public HelperClient2 client;
	public int resumeFlags;
	public Object result;
}
