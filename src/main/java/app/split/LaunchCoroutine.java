/*
 * Keeps bounds, task ids and both package names for FrameSink.launchPair; m re-enters launchPair
 * with this object.
 */
package app.split;

import app.device.register.AreaBounds;

public final class LaunchCoroutine extends B4.c_2 {
    public FrameSink pendingFrame;
    public AreaBounds bounds;
    public Integer taskId;
    public int narrowTaskId;
    public int wideTaskId;
    public String widePkg;
    public String narrowPkg;

    public Object result;
    public int label;
    public final FrameSink frame;

    public LaunchCoroutine(FrameSink frameSink, B4.c_2 continuation) {
        super(continuation);
        this.frame = frameSink;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Every other argument is null or 0, so only this object's fields carry data into
        // launchPair.
        return this.frame.launchPair(null, null, 0, 0, null, null, this);
    }
}
