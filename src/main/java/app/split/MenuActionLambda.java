/*
 * Turns a fixed kind code into the argument handed to one callback, so one class serves many menu
 * actions; every branch of invoke returns v4.o_2.a.
 */
package app.split;

import com.fenvevia.norririx.helper.CallbackDispatcher;

public final class MenuActionLambda implements I4.a_2 {
    /**
     * Selects the branch in invoke; it is set once in the constructor and never changes.
     */
    public final int kind;

    public final I4.c_2 callback;

    public MenuActionLambda(int i, I4.c_2 oneArgFunction) {
        this.kind = i;
        this.callback = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 pass FeatureItem values; for example kind 3 passes PICK_RIGHT.
        switch (kind) {
            case 0:
                this.callback.invoke(FeatureItem.MIRROR);
                return v4.o_2.a;
            case 1:
                this.callback.invoke(FeatureItem.SWAP);
                return v4.o_2.a;
            case 2:
                this.callback.invoke(FeatureItem.PICK_LEFT);
                return v4.o_2.a;
            case 3:
                this.callback.invoke(FeatureItem.PICK_RIGHT);
                return v4.o_2.a;
            case 4:
                this.callback.invoke(FeatureItem.EXIT);
                return v4.o_2.a;
            // Kinds 5 to 9 each pass a new CallbackDispatcher built with that kind's own code; for
            // example kind 6 uses 17.
            case 5:

                this.callback.invoke(new CallbackDispatcher(19));
                return v4.o_2.a;
            case 6:

                this.callback.invoke(new CallbackDispatcher(17));
                return v4.o_2.a;
            case 7:

                this.callback.invoke(new CallbackDispatcher(18));
                return v4.o_2.a;
            case 8:

                this.callback.invoke(new CallbackDispatcher(20));
                return v4.o_2.a;
            case 9:

                this.callback.invoke(new CallbackDispatcher(21));
                return v4.o_2.a;
            case 10:

                this.callback.invoke(Boolean.TRUE);
                return v4.o_2.a;
            // Kind 10 passes TRUE; any kind not matched above, including negatives or 11 and up,
            // passes FALSE.
            default:

                this.callback.invoke(Boolean.FALSE);
                return v4.o_2.a;
        }
    }
}
