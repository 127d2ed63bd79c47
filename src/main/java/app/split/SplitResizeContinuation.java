/*
 * Holds target bounds, a package name and an index for StatsReporter.resizeTask. m saves its
 * argument in result, sets the top bit of label, and calls resizeTask(null, 0, null, this) on
 * host.
 */
package app.split;

import app.device.register.AreaBounds;

public final class SplitResizeContinuation extends B4.c_2 {
    public final StatsReporter host;
    public StatsReporter state;
    public AreaBounds target;
    public Object result;
    public String packageName;
    public int label;
    public int index;

    public SplitResizeContinuation(StatsReporter host, B4.c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        label |= 0x80000000;
        return host.resizeTask(null, 0, null, this);
    }
}
