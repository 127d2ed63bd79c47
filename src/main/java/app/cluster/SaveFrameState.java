/*
 * Resume object for ClusterFrameGuard.saveFrame. Its m method saves the result, sets the top bit
 * of resumeFlags and calls saveFrame again with null and itself.
 */
package app.cluster;

public final class SaveFrameState extends B4.c_2 {
	public SaveFrameState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.saveFrame(null, this);
	}

	public final ClusterFrameGuard guard;
	public int resumeFlags;
	public Object result;
}
