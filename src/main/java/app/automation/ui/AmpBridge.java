/*
 * Turns a stored integer kind into one fixed write on a state holder, performed each time the
 * no-argument invoke runs. The constructor captures the holder and the kind. invoke then writes
 * Boolean.TRUE, Boolean.FALSE or null into the holder, or passes the holder to RuleComposables
 * with a flag. Every branch returns the same v4.o_2.a value, so callers get nothing back that
 * depends on the kind.
 */
package app.automation.ui;

public final class AmpBridge implements I4.a_2 {
    /**
     * Picks the branch in invoke and is fixed at construction, so one instance always performs the
     * same write.
     */
    public final int kind;
    /**
     * Only a reference is kept, so a write here is seen by everything else holding the same X.Z_2
     * object.
     */
    public final X.Z_2 state;

    public AmpBridge(X.Z_2 mutableState2, int i) {
        this.kind = i;
        this.state = mutableState2;
    }

    @Override
    public final Object invoke() {
        // The kinds fall into three groups: most store a Boolean, 6 and 7 store null, and 9 to 12
        // delegate. For example, kind 13 stores FALSE and kind 14 stores TRUE.
        switch (kind) {
            case 0:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 1:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 2:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 3:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 4:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 5:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 6:
                // After this write the holder has neither true nor false, so readers of it must
                // handle a null value.
                state.setValue(null);
                return v4.o_2.a;
            case 7:
                state.setValue(null);
                return v4.o_2.a;
            case 8:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 9:
                // Kinds 9 and 10 pass the holder to setConditionState with true and false, and
                // kinds 11 and 12 pass it to setActionState, so RuleComposables decides what is
                // written for them.
                RuleComposables.setConditionState(state, true);
                return v4.o_2.a;
            case 10:
                RuleComposables.setConditionState(state, false);
                return v4.o_2.a;
            case 11:
                RuleComposables.setActionState(state, true);
                return v4.o_2.a;
            case 12:
                RuleComposables.setActionState(state, false);
                return v4.o_2.a;
            case 13:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 14:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 15:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 16:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 17:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 18:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 19:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 20:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 21:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 22:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 23:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 24:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 25:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            case 26:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 27:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
            case 28:
                state.setValue(Boolean.TRUE);
                return v4.o_2.a;
            // Any kind outside 0 to 28, negative values included, lands here and stores FALSE.
            default:
                state.setValue(Boolean.FALSE);
                return v4.o_2.a;
        }
    }
}
