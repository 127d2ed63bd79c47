/*
 * Keeps both package names, the narrow task id and three counters for FrameSink.closeTasks; m
 * re-enters closeTasks with this object.
 */
package app.split;

public final class CloseCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public String widePkg;
    public String narrowPkg;
    public Integer narrowTaskId;
    public int attempt;
    public int retry;
    public int step;

    public Object result;
    public int label;
    public final FrameSink frame;

    public CloseCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Setting the sign bit keeps the low bits: label 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        return this.frame.closeTasks(null, null, this);
    }
}
