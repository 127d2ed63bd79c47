/*
 * Builds one action object per call and hands it to a one-argument callback, choosing the action
 * from the kind fixed at construction. Most kinds create an AutomationBuilder from the stored
 * Context and a code number. Kinds 0 and 13 instead wrap an entry taken from an ActionCategories
 * list in a DispatchLambda. Each invoke builds a fresh object, so no action instance is shared
 * between calls.
 */
package app.automation.ui;

import android.content.Context;
import app.blindspot.DispatchLambda;
import app.cluster.AutomationBuilder;

public final class ClickHandler implements I4.a_2 {
    public final I4.c_2 callback;
    public final Context context;
    /**
     * The constructor takes its arguments in the order kind, callback, context.
     */
    public final int kind;

    public ClickHandler(int i, I4.c_2 oneArgFunction, Context context) {
        this.kind = i;
        this.callback = oneArgFunction;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Object action;
        switch (kind) {
            case 0:
                // The value from w4.l_2.v0 is cast to AppState, so any other type throws
                // ClassCastException before the callback runs. Code 13 and the context go with it
                // into DispatchLambda.
                action = new DispatchLambda((AppState) w4.l_2.v0(ActionCategories.appStates), 13, context);
                callback.invoke(action);
                return v4.o_2.a;
            case 1:
                // Kinds do not map to codes in order: kind 1 uses code 11, kind 3 uses code 4 and
                // kind 15 uses code 1. Changing what a kind does means looking up its code here.
                action = new AutomationBuilder(context, 11);
                callback.invoke(action);
                return v4.o_2.a;
            case 2:
                action = new AutomationBuilder(context, 13);
                callback.invoke(action);
                return v4.o_2.a;
            case 3:
                action = new AutomationBuilder(context, 4);
                callback.invoke(action);
                return v4.o_2.a;
            case 4:
                action = new AutomationBuilder(context, 6);
                callback.invoke(action);
                return v4.o_2.a;
            case 5:
                action = new AutomationBuilder(context, 15);
                callback.invoke(action);
                return v4.o_2.a;
            case 6:
                action = new AutomationBuilder(context, 5);
                callback.invoke(action);
                return v4.o_2.a;
            case 7:
                action = new AutomationBuilder(context, 10);
                callback.invoke(action);
                return v4.o_2.a;
            case 8:
                action = new AutomationBuilder(context, 3);
                callback.invoke(action);
                return v4.o_2.a;
            case 9:
                action = new AutomationBuilder(context, 9);
                callback.invoke(action);
                return v4.o_2.a;
            case 10:
                action = new AutomationBuilder(context, 12);
                callback.invoke(action);
                return v4.o_2.a;
            case 11:
                action = new AutomationBuilder(context, 7);
                callback.invoke(action);
                return v4.o_2.a;
            case 12:
                action = new AutomationBuilder(context, 14);
                callback.invoke(action);
                return v4.o_2.a;
            case 13:
                // Follows the same pattern as kind 0, but uses triggerParamOptions, a
                // TriggerParamOption cast and code 12.
                action = new DispatchLambda((TriggerParamOption) w4.l_2.v0(ActionCategories.triggerParamOptions), 12, context);
                callback.invoke(action);
                return v4.o_2.a;
            case 14:
                action = new AutomationBuilder(context, 2);
                callback.invoke(action);
                return v4.o_2.a;
            case 15:
                action = new AutomationBuilder(context, 1);
                callback.invoke(action);
                return v4.o_2.a;
            // Kind 16 and any unmatched value, negatives included, build an AutomationBuilder with
            // code 8.
            default:
                action = new AutomationBuilder(context, 8);
                callback.invoke(action);
                return v4.o_2.a;
        }
    }
}
