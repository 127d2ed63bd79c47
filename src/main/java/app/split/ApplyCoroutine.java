/*
 * Keeps bounds, display, task, attempt count and three untyped slots for FrameSink.apply; m
 * re-enters apply with this object.
 */
package app.split;

import app.device.register.AreaBounds;
import app.device.register.TaskInfo;

public final class ApplyCoroutine extends B4.c_2 {
    public Object first;
    public Object second;
    public Object third;
    public AreaBounds bounds;
    public Integer displayId;
    public TaskInfo task;
    public int attempt;

    public Object result;
    public int label;
    public final FrameSink frame;

    public ApplyCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // ORing Integer.MIN_VALUE sets the sign bit and keeps the low bits, and repeating it
        // changes nothing: label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.frame.apply(null, null, null, 0, null, this);
    }
}
