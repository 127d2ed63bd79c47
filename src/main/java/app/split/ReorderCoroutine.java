/*
 * Keeps an Active value and a manager for shouldSplit; m stores its argument, sets label's sign
 * bit and returns manager.shouldSplit(this).
 */
package app.split;

public final class ReorderCoroutine extends B4.c_2 {
    public Active active;
    public SplitSessionManager session;

    public Object result;
    public int label;
    public final SplitSessionManager manager;

    public ReorderCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.manager = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.shouldSplit(this);
    }
}
