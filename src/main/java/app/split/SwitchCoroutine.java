/*
 * Keeps the frame, session, a wide flag and a display id for FrameSink.switchSides; m stores its
 * argument, sets label's sign bit and re-enters switchSides with this object.
 */
package app.split;

public final class SwitchCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public Session session;
    public boolean wide;
    public Integer displayId;

    public Object result;
    public int label;
    public final FrameSink frame;

    public SwitchCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.frame.switchSides(null, this);
    }
}
