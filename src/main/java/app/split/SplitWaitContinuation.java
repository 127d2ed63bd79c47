/*
 * Holds a layout and two result slots for SplitSessionManager.runMediaPollLoop. m writes its
 * argument to result2 and leaves the result field as it was, sets the top bit of label, and passes
 * owner and this object to the static runMediaPollLoop.
 */
package app.split;

public final class SplitWaitContinuation extends B4.c_2 {
    public SplitSessionManager host;
    public final SplitSessionManager owner;
    public Object result;
    public Z4.a_2 layout;
    public Object result2;
    public int label;

    public SplitWaitContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result2 = result;
        this.label |= 0x80000000;
        // Whatever runMediaPollLoop returns is passed on to the caller.
        return SplitSessionManager.runMediaPollLoop(this.owner, this);
    }
}
