/*
 * Keeps the frame, session and bounds for FrameSink.toggle; m stores its argument, sets label's
 * sign bit and re-enters toggle with this object.
 */
package app.split;

import app.device.register.AreaBounds;

public final class ToggleStateCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public Session session;
    public AreaBounds bounds;

    public Object result;
    public int label;
    public final FrameSink frame;

    public ToggleStateCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.frame.toggle(null, this);
    }
}
