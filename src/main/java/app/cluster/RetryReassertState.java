/*
 * Carries a suspended ClusterFrameGuard.retryReassert call. Its m method stores the result, sets
 * the sign bit of resumeFlags and re-enters retryReassert, keeping an owner guard between resumes.
 */
package app.cluster;

public final class RetryReassertState extends B4.c_2 {
	public RetryReassertState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.retryReassert(null, this);
	}

	public final ClusterFrameGuard guard;
	public ClusterFrameGuard owner;
	public int resumeFlags;
	public Object result;
}
