/*
 * Holds a state int and a result for SplitSessionManager.shutdown. m stores its argument, ORs
 * 0x80000000 into state, and calls shutdown(null, false, this) on owner.
 */
package app.split;

public final class SplitFocusContinuation extends B4.c_2 {
    public final SplitSessionManager owner;
    public int state;
    public SplitSessionManager host;
    public Object result;

    public SplitFocusContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return owner.shutdown(null, false, this);
    }
}
