/*
 * Keeps the frame, pair, key, bounds, display id and attempt count for FrameSink.check, which m
 * re-enters with this object.
 */
package app.split;

import app.device.register.AreaBounds;

public final class CheckCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public SplitPair pair;
    public Object key;
    public AreaBounds bounds;
    public Integer displayId;
    public int attempt;

    public Object result;
    public int label;
    public final FrameSink frame;

    public CheckCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only this object carries data into check; the other argument is null.
        return this.frame.check(null, this);
    }
}
