/*
 * Keeps the frame, session and attempt count for FrameSink.focus; m records the value it receives
 * in result, sets label's sign bit and re-enters focus with this object.
 */
package app.split;

public final class FocusCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public Session session;
    public int attempt;

    public Object result;
    public int label;
    public final FrameSink frame;

    public FocusCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.frame.focus(null, this);
    }
}
