/*
 * Holds a result and a label for SessionPolicy.pickTask. m saves its argument, sets the top bit of
 * label, and calls pickTask(null, this) on owner.
 */
package app.split;

public final class SplitPickContinuation extends B4.c_2 {
    public final SessionPolicy owner;
    public SessionPolicy state;
    public Object result;
    public int label;

    public SplitPickContinuation(SessionPolicy owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.pickTask(null, this);
    }
}
