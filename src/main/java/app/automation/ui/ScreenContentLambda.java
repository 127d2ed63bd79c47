/*
 * Defers one of five RuleComposables calls, chosen by kind, until invoke supplies the X.p_2 value.
 * Each call receives the captured TimelineEntry, the callback and the changed value with its
 * lowest bit set.
 */
package app.automation.ui;

import rules.TimelineEntry;

public final class ScreenContentLambda implements I4.e_2 {
    public final int changed;
    public final I4.c_2 callback;
    public final int kind;
    public final TimelineEntry viewModel;

    /**
     * The argument order is entry, callback, changed, kind. Unlike DetailContentLambda there is no
     * j0.q_2 value, so each target takes four arguments.
     */
    public ScreenContentLambda(TimelineEntry timelineEntry, I4.c_2 oneArgFunction, int i, int i2) {
        this.kind = i2;
        this.viewModel = timelineEntry;
        this.callback = oneArgFunction;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        X.p_2 composer = (X.p_2) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                // changed | 1 sets the lowest bit, so 0 becomes 1, before X.d_2.b0 receives it.
                int updated = X.d_2.b0(changed | 1);
                RuleComposables.TriggerPicker(viewModel, callback, composer, updated);
                return v4.o_2.a;
            case 1:
                int updated2 = X.d_2.b0(changed | 1);
                RuleComposables.TimeOfDayPicker(viewModel, callback, composer, updated2);
                return v4.o_2.a;
            case 2:
                int updated3 = X.d_2.b0(changed | 1);
                RuleComposables.SteeringKeyEditor(viewModel, callback, composer, updated3);
                return v4.o_2.a;
            case 3:
                int updated4 = X.d_2.b0(changed | 1);
                RuleComposables.ParamEditor(viewModel, callback, composer, updated4);
                return v4.o_2.a;
            // Kind 4 and any unmatched kind, negatives included, go to drawScheduleEditor.
            default:
                int updated5 = X.d_2.b0(changed | 1);
                RuleComposables.drawScheduleEditor(viewModel, callback, composer, updated5);
                return v4.o_2.a;
        }
    }
}
