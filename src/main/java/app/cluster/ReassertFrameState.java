/*
 * Carries a suspended call to the static ClusterFrameGuard.reassertFrame, passing the guard
 * explicitly. The fields keep the owner and fallback guards, the frame, the slot, retry and step
 * counters and a value between resumes.
 */
package app.cluster;

public final class ReassertFrameState extends B4.c_2 {
	public ReassertFrameState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return ClusterFrameGuard.reassertFrame(this.guard, null, this);
	}

	public final ClusterFrameGuard guard;
	public ClusterFrameGuard owner;
	public Object frame;
	public Integer slot;
	public ClusterFrameGuard fallback;
	public int resumeFlags;
	public Object result;
	public int step;
	public int retries;
	public Object value;
	public int index;
}
