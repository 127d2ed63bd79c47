/*
 * Holds two ints and three strings for SplitSessionManager.awaitTaskStart. m saves its argument in
 * result, ORs 0x80000000 into state rather than into a label, and calls awaitTaskStart(null, null,
 * this) on owner.
 */
package app.split;

public final class SplitRestoreContinuation extends B4.c_2 {
    public int first;
    public final SplitSessionManager owner;
    public SplitSessionManager host;
    public String name;
    public String text;
    public int state;
    public String label;
    public int second;
    public Object result;

    public SplitRestoreContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return owner.awaitTaskStart(null, null, this);
    }
}
