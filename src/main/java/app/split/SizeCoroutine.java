/*
 * Keeps the pending and last frames and the session for FrameSink.resize; m stores its argument,
 * sets label's sign bit and re-enters resize with this object.
 */
package app.split;

public final class SizeCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public Session session;
    public FrameSink lastFrame;

    public Object result;
    public int label;
    public final FrameSink frame;

    public SizeCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.frame.resize(null, this);
    }
}
