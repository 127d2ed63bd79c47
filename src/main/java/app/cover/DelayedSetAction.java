/*
 * Deferred action whose meaning depends on kind, with untyped target and owner that each case
 * casts back to what its constructor stored. Kinds 0 and 1 reset the color picker and the matching
 * color preference, using the alternate preference when flag is set, and then call settingsStore.
 * Kind 2 hands a trip to a callback, but only when flag is true.
 */
package app.cover;

import com.fenvevia.norririx.data.local.entity.TripEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DelayedSetAction implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object owner;

    /**
     * The caller passes kind 0 or 1 here. target is the picker and owner is the settings view.
     */
    public DelayedSetAction(ColorPickerState colorPickerState, boolean flag, OverlaySettingsView overlaySettingsView, int kind) {
        this.kind = kind;
        this.target = colorPickerState;
        this.flag = flag;
        this.owner = overlaySettingsView;
    }

    /**
     * Always kind 2: target is the callback and owner is the trip passed to it.
     */
    public DelayedSetAction(boolean flag, Function1 callback, TripEntity trip) {
        this.kind = 2;
        this.flag = flag;
        this.target = callback;
        this.owner = trip;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ColorPickerState) this.target).setColor(0);
                if (this.flag) {
                    ((OverlaySettingsView) this.owner).prefs.setAltBackgroundColor(0);
                } else {
                    ((OverlaySettingsView) this.owner).prefs.setBackgroundColor(0);
                }
                ((OverlaySettingsView) this.owner).settingsStore.invoke();
                return Unit.INSTANCE;
            // Kind 1 resets to -1 (opaque white) in the picker and in the normal or alternate text
            // color preference.
            case 1:
                ((ColorPickerState) this.target).setColor(-1);
                if (this.flag) {
                    ((OverlaySettingsView) this.owner).prefs.setAltTextColor(-1);
                } else {
                    ((OverlaySettingsView) this.owner).prefs.setTextColor(-1);
                }
                ((OverlaySettingsView) this.owner).settingsStore.invoke();
                return Unit.INSTANCE;
            default:
                // When flag is false the trip is dropped and the callback never runs.
                if (this.flag) {
                    ((Function1) this.target).invoke((TripEntity) this.owner);
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
        }
    }
}
