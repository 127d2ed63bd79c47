package app.split;

/**
 * Runs the wrapped action for every kind. The only thing kind changes is whether a null action is
 * tolerated.
 */
public final class ActionRunner implements I4.a_2 {
    public final int kind;
    public final I4.a_2 action;

    /**
     * The constructor takes (action, kind), the reverse of the field order.
     */
    public ActionRunner(I4.a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Every kind, including negatives and values above 28, invokes action once and returns the
        // same value.
        switch (kind) {
            case 0:
                action.invoke();
                return v4.o_2.a;
            case 1:
                action.invoke();
                return v4.o_2.a;
            case 2:
                action.invoke();
                return v4.o_2.a;
            case 3:
                action.invoke();
                return v4.o_2.a;
            case 4:
                action.invoke();
                return v4.o_2.a;
            case 5:
                action.invoke();
                return v4.o_2.a;
            case 6:
                // Kinds 6 and 7 accept a null action and then do nothing. Every other kind throws
                // NullPointerException when action is null.
                if (action != null) {
                    action.invoke();
                }
                return v4.o_2.a;
            case 7:
                if (action != null) {
                    action.invoke();
                }
                return v4.o_2.a;
            case 8:
                action.invoke();
                return v4.o_2.a;
            case 9:
                action.invoke();
                return v4.o_2.a;
            case 10:
                action.invoke();
                return v4.o_2.a;
            case 11:
                action.invoke();
                return v4.o_2.a;
            case 12:
                action.invoke();
                return v4.o_2.a;
            case 13:
                action.invoke();
                return v4.o_2.a;
            case 14:
                action.invoke();
                return v4.o_2.a;
            case 15:
                action.invoke();
                return v4.o_2.a;
            case 16:
                action.invoke();
                return v4.o_2.a;
            case 17:
                action.invoke();
                return v4.o_2.a;
            case 18:
                action.invoke();
                return v4.o_2.a;
            case 19:
                action.invoke();
                return v4.o_2.a;
            case 20:
                action.invoke();
                return v4.o_2.a;
            case 21:
                action.invoke();
                return v4.o_2.a;
            case 22:
                action.invoke();
                return v4.o_2.a;
            case 23:
                action.invoke();
                return v4.o_2.a;
            case 24:
                action.invoke();
                return v4.o_2.a;
            case 25:
                action.invoke();
                return v4.o_2.a;
            case 26:
                action.invoke();
                return v4.o_2.a;
            case 27:
                action.invoke();
                return v4.o_2.a;
            case 28:
                action.invoke();
                return v4.o_2.a;
            default:
                action.invoke();
                return v4.o_2.a;
        }
    }
}
