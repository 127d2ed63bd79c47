/*
 * Writes a Frame's center, left and optional menu values into ClusterFrameGuard's preferences and
 * returns whether the commit succeeded.
 */
package app.cluster;

import android.content.SharedPreferences;

public final class SaveFrameStateAction extends B4.i_2 implements I4.e_2 {
	public SaveFrameStateAction(ClusterFrameGuard clusterFrameGuard, Frame frame, z4.c_2 continuation) {
		super(2, continuation);
		this.guard = clusterFrameGuard;
		this.frame = frame;
	}

	@Override
	public final z4.c_2 h(Object value, z4.c_2 continuation) {
		return new SaveFrameStateAction(this.guard, this.frame, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		// Each invocation runs a fresh copy that h builds with the same guard and frame.
		return ((SaveFrameStateAction) h((R4.z_2) scope, (z4.c_2) continuation)).m(v4.o_2.a);
	}

	@Override
	public final Object m(Object result) {
		Y3.a_2.F0(result);
		SharedPreferences.Editor edit = this.guard.prefs.edit();
		Frame frame = this.frame;
		edit.putInt("ui7_frame_saved_center", frame.center).putInt("ui7_frame_saved_left", frame.left);
		Integer menu = frame.menu;
		// A null menu writes nothing, so a menu value saved earlier stays in the preferences
		// alongside the new center and left.
		if (menu != null) {
			edit.putInt("ui7_frame_saved_menu", menu.intValue());
		}
		// commit writes synchronously and reports success as a boolean, which is boxed as the
		// Object result.
		return edit.commit();
	}

	public final ClusterFrameGuard guard;
	public final Frame frame;
}
