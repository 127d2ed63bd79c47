package app.cluster;

import com.fenvevia.norririx.R;

import java.util.Map;

public abstract class SteeringButtonLabels {
	// Steering wheel key code -> label string resource.
	public static final Map<Integer, Integer> labels = (Map<Integer, Integer>) w4.y_2.z0(new v4.g_2[]{
			new v4.g_2(351, R.string.steering_button_right_star),
			new v4.g_2(305, R.string.steering_button_left_star),
			new v4.g_2(309, R.string.steering_button_carousel),
			new v4.g_2(310, R.string.steering_button_surround_view),
			new v4.g_2(320, R.string.steering_button_voice),
			new v4.g_2(321, R.string.steering_button_aux_left),
			new v4.g_2(383, R.string.steering_button_aux_right)
	});

	/**
	 * An unknown code returns 0, which is not a valid resource id. Callers must check for 0 before
	 * resolving a string.
	 */
	public static final int labelFor(int code) {
		Integer value = labels.get(code);
		return value == null ? 0 : value.intValue();
	}
}
