package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.callbacks.OneArgFunction;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Saves whether the left or right side is shown on the cluster or on the center display.
 */
public final class SideSettingSaveAction implements OneArgFunction {
    public final int variant;
    public final SharedPreferences preferences;
    public final MutableState clusterState;
    public final MutableState centerState;

    /**
     * @param preferences SharedPreferences the choice is written to
     * @param clusterState state set to the chosen value
     * @param oppositeState state set to the inverse of the chosen value
     * @param variant 0 for the left side, otherwise the right side
     */
    public SideSettingSaveAction(SharedPreferences preferences, MutableState clusterState, MutableState oppositeState, int variant) {
        this.variant = variant;
        this.preferences = preferences;
        this.clusterState = clusterState;
        // The third constructor argument becomes centerState, the state that always holds the
        // inverse of the chosen value.
        this.centerState = oppositeState;
    }

    /**
     * Updates both states and stores the choice.
     * @param obj boxed boolean, true for the cluster
     * @return unit result
     */
    @Override
    public final Object invoke(Object obj) {
        final Boolean value = (Boolean) obj;
        switch (this.variant) {
            case 0: {
                // obj must be a non-null Boolean. Null throws on unboxing before either state
                // changes.
                final boolean booleanValue = value.booleanValue();
                int section = SettingsSections.NONE;
                // The two states are always kept opposite: true gives cluster true and center
                // false.
                clusterState.setValue(value);
                final boolean onCenter = !booleanValue;
                centerState.setValue(onCenter);
                // Both keys are written in one apply(), so the stored pair stays consistent. The
                // variant chooses only the left_ or right_ key prefix.
                this.preferences.edit().putBoolean("left_on_cluster", booleanValue).putBoolean("left_on_center", onCenter).apply();
                return Unit.INSTANCE;
            }
            default: {
                final boolean booleanValue = value.booleanValue();
                int section = SettingsSections.NONE;
                clusterState.setValue(value);
                final boolean onCenter = !booleanValue;
                centerState.setValue(onCenter);
                this.preferences.edit().putBoolean("right_on_cluster", booleanValue).putBoolean("right_on_center", onCenter).apply();
                return Unit.INSTANCE;
            }
        }
    }
}
