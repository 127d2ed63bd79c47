/*
 * Wraps a Function0 so it can be handed on as another no-argument function that always returns
 * kotlin.Unit.INSTANCE, discarding whatever the wrapped action returns. The kind code fixed at
 * construction changes behaviour only for 6 and 7, which skip the call when action is null. Kinds
 * 0 to 28, and every other value reached through default, all call the action directly.
 */
package app.split;

public final class ActionRunner implements kotlin.jvm.functions.Function0 {
    /**
     * Only 6 and 7 differ from the rest; every other value, in or out of 0–28, gives the same
     * direct call.
     */
    public final int kind;
    /**
     * May be null only when kind is 6 or 7; for any other kind a null action throws
     * NullPointerException when invoke runs.
     */
    public final kotlin.jvm.functions.Function0 action;

    public ActionRunner(kotlin.jvm.functions.Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The action's own result is dropped; callers receive kotlin.Unit.INSTANCE
                // whatever it returned.
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 1:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 2:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 3:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 4:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 5:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 6:
                // The null check turns these two kinds into a no-op when no action was supplied,
                // instead of failing.
                if (action != null) {
                    action.invoke();
                }
                return kotlin.Unit.INSTANCE;
            case 7:
                if (action != null) {
                    action.invoke();
                }
                return kotlin.Unit.INSTANCE;
            case 8:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 9:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 10:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 11:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 12:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 13:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 14:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 15:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 16:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 17:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 18:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 19:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 20:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 21:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 22:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 23:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 24:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 25:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 26:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 27:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 28:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            // Covers negative kinds and anything above 28 as well, with the same unchecked call.
            default:
                action.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
