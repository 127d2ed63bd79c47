/*
 * Keeps bounds, an index, a manager, a pair and an untyped slot for
 * SplitSessionManager.startLocked; m re-enters it with the session manager and this object.
 */
package app.split;

public final class SwapStepCoroutine extends B4.c_2 {
    public Object first;
    public SplitBounds bounds;
    public int index;
    public SplitSessionManager manager;
    public SplitPair pair;

    public Object result;
    public int label;
    public final SplitSessionManager session;

    public SwapStepCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.session = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // label 2 becomes -2147483646 here, keeping its low bits.
        this.label |= Integer.MIN_VALUE;
        return SplitSessionManager.startLocked(this.session, (SplitPair) null, this);
    }
}
