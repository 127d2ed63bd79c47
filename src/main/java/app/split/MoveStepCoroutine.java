/*
 * Keeps a manager, pair and frame for SplitSessionManager.startSplitSession; m re-enters that
 * static method with the session manager and this object.
 */
package app.split;

public final class MoveStepCoroutine extends B4.c_2 {
    public SplitSessionManager manager;
    public SplitPair pair;
    public FrameSink frame;

    public Object result;
    public int label;
    public final SplitSessionManager session;

    public MoveStepCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.session = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // label 4 becomes -2147483644 after this OR, and calling m twice gives the same value.
        this.label |= Integer.MIN_VALUE;
        return SplitSessionManager.startSplitSession(this.session, (SplitPair) null, this);
    }
}
