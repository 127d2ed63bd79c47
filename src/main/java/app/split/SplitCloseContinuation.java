/*
 * Holds two ints, two strings and a result for SplitSessionManager.dismissTask. Unlike the
 * label-based holders, m sets the top bit of state and then calls the static dismissTask again
 * with owner, zeros, nulls and this object.
 */
package app.split;

public final class SplitCloseContinuation extends B4.c_2 {
    public int first;
    public final SplitSessionManager owner;
    public SplitSessionManager host;
    public String name;
    public String text;
    public int state;
    public int second;
    public Object result;

    public SplitCloseContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return SplitSessionManager.dismissTask(this.owner, 0, null, null, 0, 0, this);
    }
}
