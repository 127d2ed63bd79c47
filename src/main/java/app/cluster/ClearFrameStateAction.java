/*
 * Removes the saved center, left and menu frame entries from ClusterFrameGuard's preferences and
 * returns whether the commit succeeded.
 */
package app.cluster;

public final class ClearFrameStateAction extends B4.i_2 implements I4.e_2 {
	public ClearFrameStateAction(ClusterFrameGuard clusterFrameGuard, z4.c_2 continuation) {
		super(2, continuation);
		this.guard = clusterFrameGuard;
	}

	@Override
	public final z4.c_2 h(Object value, z4.c_2 continuation) {
		return new ClearFrameStateAction(this.guard, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		// Each invocation builds a fresh copy through h and runs that copy, so this instance
		// itself is not the one that runs.
		return ((ClearFrameStateAction) h((R4.z_2) scope, (z4.c_2) continuation)).m(v4.o_2.a);
	}

	@Override
	public final Object m(Object result) {
		Y3.a_2.F0(result);
		// commit writes synchronously. These keys are the ones SaveFrameStateAction writes, so a
		// clear after a save leaves no saved frame entries.
		return this.guard.prefs.edit().remove("ui7_frame_saved_center").remove("ui7_frame_saved_left").remove("ui7_frame_saved_menu").commit();
	}

	public final ClusterFrameGuard guard;
}
