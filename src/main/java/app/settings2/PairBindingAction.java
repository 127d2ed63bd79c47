/*
 * Holds the arguments of one action row and, when invoked with a Composer and a boxed int that it
 * unboxes but ignores, passes them to ResultUtils.ActionSettingRow together with changed flags and
 * the tag.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import widgets.ResultUtils;
import v4.Unit;

/**
 * Composable call that renders {@link ResultUtils#ActionSettingRow} with the captured arguments.
 */
public final class PairBindingAction implements TwoArgFunction {
    public final String label;
    public final String summary;
    public final String hint;
    public final ClickCallback onClick;
    public final boolean checked;
    public final ClickCallback onSecondary;
    public final int flags;
    /**
     * Passed last, after the Composer and the changed flags, unchanged.
     */
    public final int tag;

    public PairBindingAction(String label, String summary, String hint, ClickCallback onClick, boolean checked, ClickCallback onSecondary, int flags, int tag) {
        this.label = label;
        this.summary = summary;
        this.hint = hint;
        this.onClick = onClick;
        this.checked = checked;
        this.onSecondary = onSecondary;
        this.flags = flags;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        int i = this.flags;
        boolean z;
        ClickCallback secondary;
        int tag;
        z = this.checked;
        secondary = this.onSecondary;
        tag = this.tag;
        // The flags gain bit 0 before ComposeUtils.changedFlags, so 0x10 becomes 0x11; checked and
        // onSecondary go in through the locals above, which only copy the fields.
        ResultUtils.ActionSettingRow(this.label, this.summary, this.hint, this.onClick, z, secondary, composer, ComposeUtils.changedFlags(i | 0x1), tag);
        return Unit.INSTANCE;
    }
}
