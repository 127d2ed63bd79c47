/*
 * Keeps a session manager and a Z4.a_2 reference for SplitSessionManager.runDrainLoop; m stores
 * its argument, sets label's sign bit and re-enters that static method with this object.
 */
package app.split;

public final class SwapCoroutine extends B4.c_2 {
    public SplitSessionManager session;
    public Z4.a_2 mutex;
    public Object result;
    public int label;
    public final SplitSessionManager manager;

    public SwapCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.manager = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SplitSessionManager.runDrainLoop(this.manager, this);
    }
}
