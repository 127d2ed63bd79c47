/*
 * Maps steering wheel key codes to label string resources, with a lookup that returns 0 for any
 * code not in the map.
 */
package app.cluster;

import com.fenvevia.norririx.R;

import java.util.Map;

public abstract class SteeringButtonLabels {
	// Steering wheel key code -> label string resource.
	public static final Map<Integer, Integer> labels = (Map<Integer, Integer>) kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{
			new kotlin.Pair(351, R.string.steering_button_right_star),
			new kotlin.Pair(305, R.string.steering_button_left_star),
			new kotlin.Pair(309, R.string.steering_button_carousel),
			new kotlin.Pair(310, R.string.steering_button_surround_view),
			new kotlin.Pair(320, R.string.steering_button_voice),
			new kotlin.Pair(321, R.string.steering_button_aux_left),
			new kotlin.Pair(383, R.string.steering_button_aux_right)
	});

	/**
	 * For 320 this returns R.string.steering_button_voice; for an unmapped code such as 1 it
	 * returns 0. Zero is not a valid resource id, so check for it before resolving the result.
	 */
	public static final int labelFor(int code) {
		Integer value = labels.get(code);
		return value == null ? 0 : value.intValue();
	}
}
