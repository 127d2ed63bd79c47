/*
 * Fixed set of key codes treated as reserved: eight standard Android keys plus two raw codes.
 */
package app.cluster;

import android.view.KeyEvent;

import java.util.Set;

public abstract class ReservedKeys {
	/**
	 * setOf returns a read-only set. Codes 310 and 309 also appear as keys in the
	 * SteeringButtonLabels map.
	 */
	public static final Set<Integer> reservedKeyCodes = kotlin.collections.SetsKt.setOf(new Integer[]{
			KeyEvent.KEYCODE_VOLUME_UP,
			KeyEvent.KEYCODE_VOLUME_DOWN,
			KeyEvent.KEYCODE_POWER,
			KeyEvent.KEYCODE_BACK,
			KeyEvent.KEYCODE_HOME,
			KeyEvent.KEYCODE_MENU,
			KeyEvent.KEYCODE_CALL,
			KeyEvent.KEYCODE_ENDCALL,
			310,
			309
	});
}
