/*
 * Holds a layout, a state object and a result for SplitSessionManager.closeSession. m saves its
 * argument, sets the top bit of label, and calls closeSession with this object as its only
 * argument.
 */
package app.split;

public final class SplitSaveContinuation extends B4.c_2 {
    public final SplitSessionManager owner;
    public Z4.a_2 layout;
    public Object state;
    public Object result;
    public int label;

    public SplitSaveContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.closeSession(this);
    }
}
