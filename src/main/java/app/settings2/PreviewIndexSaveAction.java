package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.callbacks.FourArgFunction;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Four-index save action used by preview settings.
 */
public final class PreviewIndexSaveAction implements FourArgFunction {
    public final int variant;
    public final SharedPreferences preferences;
    public final MutableState frontIndex;
    public final MutableState backIndex;
    public final MutableState leftIndex;
    public final MutableState rightIndex;
    public final MutableState saving;

    /**
     * @param preferences SharedPreferences the indices are written to
     * @param frontIndex state for the front camera index
     * @param backIndex state for the back camera index
     * @param leftIndex state for the left camera index
     * @param rightIndex state for the right camera index
     * @param saving state reset to false after saving
     * @param variant selects the branch taken on invocation
     */
    public PreviewIndexSaveAction(SharedPreferences preferences, MutableState frontIndex, MutableState backIndex, MutableState leftIndex, MutableState rightIndex, MutableState saving, int variant) {
        this.variant = variant;
        this.preferences = preferences;
        this.frontIndex = frontIndex;
        this.backIndex = backIndex;
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        this.saving = saving;
    }

    @Override
    public final Object invokeFour(Object o1, Object o2, Object o3, Object o4) {
        int variant = this.variant;

        // All four arguments must be boxed Integers. A null or a value of another type throws
        // before any state or preference changes.
        int i1 = ((Integer) o1).intValue();
        switch (variant) {
            case 0: {
                int i2 = ((Integer) o2).intValue();
                int i3 = ((Integer) o3).intValue();
                int i4 = ((Integer) o4).intValue();
                // States are updated first, in front, back, left, right order, so the UI shows the
                // new indices before the preference write is queued.
                frontIndex.setValue(
                        Integer.valueOf(i1));
                backIndex.setValue(
                        Integer.valueOf(i2));
                leftIndex.setValue(
                        Integer.valueOf(i3));
                rightIndex.setValue(
                        Integer.valueOf(i4));
                // All four keys share one editor and one apply(), so they are committed together,
                // e.g. (0, 1, 2, 3) stores front 0, back 1, left 2 and right 3. apply() returns
                // before the disk write finishes.
                preferences.edit().putInt(
                        "preview_index_front", i1).putInt(
                        "preview_index_back", i2).putInt(
                        "preview_index_left", i3).putInt(
                        "preview_index_right", i4).apply();
                // saving is cleared only after the write is queued, which marks the save as done.
                saving.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default: {
                int i2 = ((Integer) o2).intValue();
                int i3 = ((Integer) o3).intValue();
                int i4 = ((Integer) o4).intValue();
                frontIndex.setValue(
                        Integer.valueOf(i1));
                backIndex.setValue(
                        Integer.valueOf(i2));
                leftIndex.setValue(
                        Integer.valueOf(i3));
                rightIndex.setValue(
                        Integer.valueOf(i4));
                preferences.edit().putInt(
                        "preview_index_front", i1).putInt(
                        "preview_index_back", i2).putInt(
                        "preview_index_left", i3).putInt(
                        "preview_index_right", i4).apply();
                saving.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
        }

    }
}
