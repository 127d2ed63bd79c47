/*
 * Holds the arguments of one slider row and, when invoked with a Composer and a boxed int it
 * unboxes but ignores, forwards them to ResultUtils.SliderSettingRow in constructor order, then
 * the Composer, changed flags and the tag.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import values.ValueFormatter;
import runtime.Composer;
import runtime.ComposeUtils;
import widgets.ResultUtils;
import v4.Unit;

/**
 * Composable call that renders {@link ResultUtils#SliderSettingRow} with the captured arguments.
 */
public final class ValueBindingAction implements TwoArgFunction {
    public final String label;
    public final String summary;
    /**
     * Passed to the row as is; this class does no clamping or rounding.
     */
    public final float value;
    public final OneArgFunction onChange;
    public final ValueFormatter formatter;
    public final String unit;
    /**
     * Handed to the row unchanged, like the formatter and unit.
     */
    public final int steps;
    public final boolean enabled;
    public final ClickCallback onClick;
    public final int flags;
    public final int tag;

    public ValueBindingAction(String label, String summary, float value, OneArgFunction onChange, ValueFormatter formatter, String unit, int steps, boolean enabled, ClickCallback onClick, int flags, int tag) {
        this.label = label;
        this.summary = summary;
        this.value = value;
        this.onChange = onChange;
        this.formatter = formatter;
        this.unit = unit;
        this.steps = steps;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        int i = this.flags;
        ValueFormatter formatter;
        ClickCallback clickCallback;
        int tag;
        formatter = this.formatter;
        clickCallback = this.onClick;
        tag = this.tag;
        // The flags gain bit 0 before ComposeUtils.changedFlags, so 4 becomes 5; formatter,
        // clickCallback and tag are local copies of their fields.
        ResultUtils.SliderSettingRow(this.label, this.summary, this.value, this.onChange, formatter, this.unit, this.steps, this.enabled, clickCallback, composer, ComposeUtils.changedFlags(i | 0x1), tag);
        return Unit.INSTANCE;
    }
}
