/*
 * Resume object for ClusterFrameGuard.callClearResume. Its m method saves the result, sets the
 * sign bit of resumeFlags and hands the guard and itself to that static method; it stores nothing
 * else.
 */
package app.cluster;

public final class ProjectionStateAction extends B4.c_2 {
	public ProjectionStateAction(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return ClusterFrameGuard.callClearResume(this.guard, this);
	}

	public final ClusterFrameGuard guard;
	public int resumeFlags;
	public Object result;
}
