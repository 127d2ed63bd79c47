/*
 * Holds an Intent and a result for SessionPolicy.handleIntent. m saves its argument, sets the top
 * bit of label, and calls handleIntent again with three nulls and this object.
 */
package app.split;

import android.content.Intent;

public final class SplitIntentContinuation extends B4.c_2 {
    public final SessionPolicy owner;
    public SessionPolicy state;
    public Intent intent;
    public Object result;
    public int label;

    public SplitIntentContinuation(SessionPolicy owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.handleIntent(null, null, null, this);
    }
}
