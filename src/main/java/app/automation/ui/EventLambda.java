/*
 * Sends one captured value to a callback when invoked, either wrapped in a MenuAction or boxed as
 * an Integer, depending on the kind.
 */
package app.automation.ui;

import app.cluster.MenuAction;

public final class EventLambda implements I4.a_2 {
    public final I4.c_2 callback;
    public final int kind;
    public final int value;

    /**
     * The argument order is value, callback, kind, which differs from ClickHandler, where kind
     * comes first.
     */
    public EventLambda(int i, I4.c_2 oneArgFunction, int i2) {
        this.kind = i2;
        this.callback = oneArgFunction;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kinds 0 to 5 pair the value with a fixed code. For example, value 3 with kind 2
                // sends MenuAction(3, 7).
                callback.invoke(new MenuAction(value, 8));
                return v4.o_2.a;
            case 1:
                callback.invoke(new MenuAction(value, 10));
                return v4.o_2.a;
            case 2:
                callback.invoke(new MenuAction(value, 7));
                return v4.o_2.a;
            case 3:
                callback.invoke(new MenuAction(value, 12));
                return v4.o_2.a;
            case 4:
                callback.invoke(new MenuAction(value, 11));
                return v4.o_2.a;
            case 5:
                callback.invoke(new MenuAction(value, 9));
                return v4.o_2.a;
            case 6:
                callback.invoke(Integer.valueOf(value));
                return v4.o_2.a;
            case 7:
                callback.invoke(Integer.valueOf(value));
                return v4.o_2.a;
            // Kinds 6, 7 and every other remaining kind send the bare Integer instead of a
            // MenuAction.
            default:
                callback.invoke(Integer.valueOf(value));
                return v4.o_2.a;
        }
    }
}
