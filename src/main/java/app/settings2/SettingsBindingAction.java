/*
 * Holds the arguments of one toggle row and, when invoked with a Composer and a boxed int that is
 * unboxed but not used, forwards them to ResultUtils.ToggleSettingRow.
 */
package app.settings2;

import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import widgets.ResultUtils;
import v4.Unit;

/**
 * Composable call that renders {@link ResultUtils#ToggleSettingRow} with the captured arguments.
 */
public final class SettingsBindingAction implements TwoArgFunction {
    public final String label;
    public final String summary;
    public final boolean enabled;
    /**
     * Handed to the row as is; this class never calls it.
     */
    public final OneArgFunction onChange;
    public final boolean active;
    public final int flags;
    public final int tag;

    public SettingsBindingAction(String label, String summary, boolean enabled, OneArgFunction onChange, boolean active, int flags, int tag) {
        this.label = label;
        this.summary = summary;
        this.enabled = enabled;
        this.onChange = onChange;
        this.active = active;
        this.flags = flags;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        int i = this.flags;
        int tag = this.tag;
        // Arguments keep constructor order up to active, then come the Composer, the flags with
        // bit 0 set through ComposeUtils.changedFlags (2 becomes 3), and the tag last.
        ResultUtils.ToggleSettingRow(this.label, this.summary, this.enabled, this.onChange, this.active, composer, ComposeUtils.changedFlags(i | 0x1), tag);
        return Unit.INSTANCE;
    }
}
