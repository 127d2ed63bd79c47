/*
 * Holds the arguments of one detail row and, when invoked with a Composer and a boxed int it
 * unboxes but does not use, forwards them to ResultUtils.DetailSettingRow in constructor order,
 * followed by the Composer, changed flags and the tag.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import widgets.ResultUtils;
import v4.Unit;

/**
 * Composable call that renders {@link ResultUtils#DetailSettingRow} with the captured arguments.
 */
public final class ToggleBindingAction implements TwoArgFunction {
    public final String label;
    public final String summary;
    public final String hint;
    public final ClickCallback onClick;
    /**
     * Passed through untouched; this class neither reads nor changes it.
     */
    public final CardItemContent content;
    public final boolean enabled;
    public final String badge;
    public final ClickCallback onSecondary;
    public final boolean checked;
    public final int flags;
    public final int tag;

    public ToggleBindingAction(String label, String summary, String hint, ClickCallback onClick, CardItemContent content, boolean enabled, String badge, ClickCallback onSecondary, boolean checked, int flags, int tag) {
        this.label = label;
        this.summary = summary;
        this.hint = hint;
        this.onClick = onClick;
        this.content = content;
        this.enabled = enabled;
        this.badge = badge;
        this.onSecondary = onSecondary;
        this.checked = checked;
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
        // The flags gain bit 0 before ComposeUtils.changedFlags, so 0 becomes 1; the locals z,
        // secondary and tag only copy checked, onSecondary and tag, so the argument order matches
        // the fields.
        ResultUtils.DetailSettingRow(this.label, this.summary, this.hint, this.onClick, this.content, this.enabled, this.badge, secondary, z, composer, ComposeUtils.changedFlags(i | 0x1), tag);
        return Unit.INSTANCE;
    }
}
