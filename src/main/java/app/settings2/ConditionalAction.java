/*
 * Holds the arguments of one settings row and, when invoked with a Composer, calls
 * SettingsSections.PlacementSelector for variant 0 or PlacementToggleRow for any other variant,
 * passing label, checked, enabled, the callback and changed flags.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import v4.BaseFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import v4.Unit;

/**
 * Composable call that renders either the placement selector or the placement toggle row.
 */
public final class ConditionalAction implements TwoArgFunction {
    public final int variant;
    public final String label;
    public final boolean checked;
    public final boolean enabled;
    /**
     * Typed loosely so both variants share it: variant 0 needs a OneArgFunction and the others a
     * ClickCallback, and a mismatch throws ClassCastException at invoke.
     */
    public final BaseFunction callback;
    public final int flags;

    public ConditionalAction(String label, boolean checked, boolean enabled, BaseFunction callback, int flags, int variant) {
        this.variant = variant;
        this.label = label;
        this.checked = checked;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is set before ComposeUtils.changedFlags sees the flags, so 6 arrives as 7;
                // the boxed int from the caller is unboxed but not used.
                int changed = ComposeUtils.changedFlags(this.flags | 1);
                SettingsSections.PlacementSelector(
                        this.label, this.checked, this.enabled, (OneArgFunction) this.callback, composer, changed);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed2 = ComposeUtils.changedFlags(this.flags | 1);
                SettingsSections.PlacementToggleRow(
                        this.label, this.checked, this.enabled, (ClickCallback) this.callback, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
