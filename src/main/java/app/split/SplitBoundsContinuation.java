/*
 * Keeps a cursor, a target task, a package name and a result alongside a label for
 * StatsReporter.applyBounds. m records its argument in result, sets bit 31 of label, and calls
 * applyBounds again with null and this object.
 */
package app.split;

import app.device.register.TaskInfo;

public final class SplitBoundsContinuation extends B4.c_2 {
    public ActiveTask cursor;
    public final StatsReporter host;
    public StatsReporter state;
    public String packageName;
    public TaskInfo target;
    public Object result;
    public int label;

    public SplitBoundsContinuation(StatsReporter host, B4.c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        label |= 0x80000000;
        return host.applyBounds(null, this);
    }
}
