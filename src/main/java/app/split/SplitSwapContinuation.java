/*
 * Holds two cursors, three saved objects and an index for StatsReporter.swapTasks. m saves its
 * argument in result, sets the top bit of label, and calls swapTasks(null, this) on host.
 */
package app.split;

public final class SplitSwapContinuation extends B4.c_2 {
    public ActiveTask cursor;
    public final StatsReporter host;
    public Object first;
    public Object second;
    public ActiveTask cursorB;
    public Object third;
    public int index;
    public Object result;
    public int label;

    public SplitSwapContinuation(StatsReporter host, B4.c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        label |= 0x80000000;
        return host.swapTasks(null, this);
    }
}
