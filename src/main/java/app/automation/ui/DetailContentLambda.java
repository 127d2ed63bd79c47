/*
 * Defers one of eleven RuleComposables calls until invoke, each using the same captured inputs
 * plus the X.p_2 value passed in. The constructor takes the AutomationAction, a one-argument
 * callback, a j0.q_2 value, a changed value and the kind. invoke only checks that its second
 * argument is a non-null Integer, then runs the branch for the kind. Every branch passes the same
 * arguments in the same order, so only the target function differs.
 */
package app.automation.ui;

import rules.AutomationAction;

public final class DetailContentLambda implements I4.e_2 {
    /**
     * Each call sets its lowest bit before X.d_2.b0, so 2 becomes 3. The stored field itself never
     * changes.
     */
    public final int changed;
    public final I4.c_2 callback;
    public final int kind;
    public final j0.q_2 pageState;
    public final AutomationAction viewModel;

    public DetailContentLambda(AutomationAction automationAction, I4.c_2 oneArgFunction, j0.q_2 modifier, int i, int i2) {
        this.kind = i2;
        this.viewModel = automationAction;
        this.callback = oneArgFunction;
        this.pageState = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        X.p_2 composer = (X.p_2) obj;
        ((Integer) obj2).getClass();
        switch (kind) {
            case 0:
                int updated = X.d_2.b0(changed | 1);
                RuleComposables.ClusterProjectionRow(viewModel, callback, pageState, composer, updated);
                return v4.o_2.a;
            case 1:
                int updated2 = X.d_2.b0(changed | 1);
                RuleComposables.AutomationActionRow(viewModel, callback, pageState, composer, updated2);
                return v4.o_2.a;
            case 2:
                int updated3 = X.d_2.b0(changed | 1);
                RuleComposables.drawSentryAction(viewModel, callback, pageState, composer, updated3);
                return v4.o_2.a;
            case 3:
                int updated4 = X.d_2.b0(changed | 1);
                RuleComposables.AppPickerItem(viewModel, callback, pageState, composer, updated4);
                return v4.o_2.a;
            case 4:
                int updated5 = X.d_2.b0(changed | 1);
                RuleComposables.DelayActionRow(viewModel, callback, pageState, composer, updated5);
                return v4.o_2.a;
            case 5:
                int updated6 = X.d_2.b0(changed | 1);
                RuleComposables.PhoneCard(viewModel, callback, pageState, composer, updated6);
                return v4.o_2.a;
            case 6:
                int updated7 = X.d_2.b0(changed | 1);
                RuleComposables.NotificationAction(viewModel, callback, pageState, composer, updated7);
                return v4.o_2.a;
            case 7:
                int updated8 = X.d_2.b0(changed | 1);
                RuleComposables.HotspotActionRow(viewModel, callback, pageState, composer, updated8);
                return v4.o_2.a;
            case 8:
                int updated9 = X.d_2.b0(changed | 1);
                RuleComposables.SplitActionItem(viewModel, callback, pageState, composer, updated9);
                return v4.o_2.a;
            case 9:
                int updated10 = X.d_2.b0(changed | 1);
                RuleComposables.MediaVolumeAction(viewModel, callback, pageState, composer, updated10);
                return v4.o_2.a;
            // Kind 10 and any other unmatched kind, negatives included, fall through to
            // CommandPicker.
            default:
                int updated11 = X.d_2.b0(changed | 1);
                RuleComposables.CommandPicker(viewModel, callback, pageState, composer, updated11);
                return v4.o_2.a;
        }
    }
}
