/*
 * Holds a label, a click callback, flags and a tag, and when invoked with a Composer passes them
 * to SettingsSections.SectionHeader.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import v4.Unit;

/**
 * Composable call that renders a section header with its label and click callback.
 */
public final class StringBindingAction implements TwoArgFunction {
    public final String label;

    public final ClickCallback onClick;

    public final int flags;

    public final int tag;

    public StringBindingAction(String label, ClickCallback onClick, int flags, int tag) {
        this.label = label;
        this.onClick = onClick;
        this.flags = flags;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer)obj;
        // Unboxed so a non-Integer second argument fails with ClassCastException; the value itself
        // is not passed on.
        final int intValue = ((Integer)obj2).intValue();
        final ClickCallback clickCallback = this.onClick;
        final int tag = this.tag;
        // Bit 0 is set on the flags before ComposeUtils.changedFlags, so flags 8 become 9.
        SettingsSections.SectionHeader(this.label, clickCallback, composer, (ComposeUtils.changedFlags(this.flags | 1)), tag);
        return Unit.INSTANCE;
    }
}
