package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.callbacks.ClickCallback;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Stores a speed threshold from composable state.
 */
public final class ThresholdSaveAction implements ClickCallback {
    public final int variant;
    public final SharedPreferences preferences;
    public final MutableState threshold;

    /**
     * @param preferences SharedPreferences the value is written to
     * @param threshold composable state containing the value to save
     * @param variant selects the preference key
     */
    public ThresholdSaveAction(SharedPreferences preferences, MutableState threshold, int variant) {
        this.variant = variant;
        this.preferences = preferences;
        this.threshold = threshold;
    }

    /**
     * Writes the current value of the threshold state.
     * @return unit result
     */
    @Override
    public final Object invoke() {
        SharedPreferences.Editor edit;
        // Variant 0 writes threshold_kmh; every other value writes bsd_auto_show_threshold_kmh.
        switch (this.variant) {
            case 0: {
                edit = this.preferences.edit();
                int section = SettingsSections.NONE;
                // The state must hold a Number. A fractional value is truncated by intValue, e.g.
                // 42.9 is stored as 42.
                Object first = this.threshold.getValue();
                Number count = (Number) first;
                // apply() returns before the disk write completes.
                edit.putInt("threshold_kmh", count.intValue()).apply();
                return Unit.INSTANCE;
            }
            default: {
                edit = this.preferences.edit();
                int section = SettingsSections.NONE;
                Object first = this.threshold.getValue();
                Number count = (Number) first;
                edit.putInt("bsd_auto_show_threshold_kmh", count.intValue()).apply();
                return Unit.INSTANCE;
            }
        }

    }
}
