/*
 * Holds a flag, a name and a result for SplitSessionManager.checkTaskState. m saves its argument,
 * ORs 0x80000000 into state, and calls checkTaskState(null, false, this) on owner.
 */
package app.split;

public final class SplitLoadContinuation extends B4.c_2 {
    public final SplitSessionManager owner;
    public SplitSessionManager host;
    public int state;
    public Object result;
    public boolean flag;
    public String name;

    public SplitLoadContinuation(SplitSessionManager owner, B4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return owner.checkTaskState(null, false, this);
    }
}
