/*
 * Keeps the pair, bounds, a narrow flag and three untyped slots for FrameSink.openSplit; m
 * re-enters openSplit with this object.
 */
package app.split;

import app.device.register.AreaBounds;

public final class OpenCoroutine extends B4.c_2 {
    public Object first;
    public Object second;
    public Object third;
    public SplitPair pair;
    public AreaBounds bounds;
    public boolean narrow;

    public Object result;
    public int label;
    public final FrameSink frame;

    public OpenCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The objects are passed as null and the boolean as false; this object is the only input
        // that carries data.
        return this.frame.openSplit(null, null, false, this);
    }
}
