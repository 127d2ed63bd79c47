package app.settings;

import android.widget.CompoundButton;

import com.fenvevia.vshow.MainActivity;
import com.google.android.material.chip.Chip;

/**
 * Passes check changes on. classId 0 to 2 hand the new state to a callback; any other value
 * forwards the whole event to the Chip's own listener.
 */
public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int classId;
    public final Object target;

    public ToggleCheckedListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.classId) {
            case 0:
                ((I4.c_2) this.target).invoke(Boolean.valueOf(z));
                break;
            case 1:
                int i = MainActivity.placeholderInt;
                ((I4.c_2) this.target).invoke(Boolean.valueOf(z));
                break;
            case 2:
                ((I4.c_2) this.target).invoke(Boolean.valueOf(z));
                break;
            default:
                Chip chip = (Chip) this.target;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.n;
                // A chip with no listener set drops the event.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                }
                break;
        }
    }
}
