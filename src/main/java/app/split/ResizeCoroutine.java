/*
 * Keeps an Active value, bounds, a Z4.a_2 reference and a pending slot for evictIdle on the
 * manager; m re-enters evictIdle with this object.
 */
package app.split;

public final class ResizeCoroutine extends B4.c_2 {
    public Active active;
    public SplitBounds bounds;
    public Z4.a_2 mutex;

    public Object result;
    public int label;
    public final SplitSessionManager manager;
    public Object pending;

    public ResizeCoroutine(SplitSessionManager splitSessionManager, B4.c_2 continuation) {
        super(continuation);
        this.manager = splitSessionManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.evictIdle(this);
    }
}
