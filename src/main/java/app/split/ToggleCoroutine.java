/*
 * Keeps a manager, an Active value and a flag for exit on the manager; m re-enters exit(null,
 * false, this).
 */
package app.split;

public final class ToggleCoroutine extends B4.c_2 {
    public SplitSessionManager session;
    public Active active;
    public boolean flag;

    public Object result;
    public int label;
    public final SplitSessionManager manager;

    public ToggleCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.manager = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // The OR turns label 1 into -2147483647 and leaves an already marked value unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.manager.exit(null, false, this);
    }
}
