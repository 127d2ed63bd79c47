/*
 * Resume object for ClusterFrameGuard.readRegister. Its m method stores the result, sets the sign
 * bit of resumeFlags and re-enters readRegister with null, 0 and itself.
 */
package app.cluster;

public final class ReadRegisterState extends B4.c_2 {
	public ReadRegisterState(ClusterFrameGuard clusterFrameGuard, B4.c_2 continuation) {
		super(continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final Object m(Object result) {
		this.result = result;
		this.resumeFlags |= Integer.MIN_VALUE;
		return this.guard.readRegister(null, 0, this);
	}

	public final ClusterFrameGuard guard;
	public int resumeFlags;
	public Object result;
}
