/*
 * Holds a cursor and a result for StatsReporter.moveTask. m saves its argument, sets bit 31 of
 * label (a label of 1 becomes 0x80000001), and calls moveTask(null, this).
 */
package app.split;

public final class SplitMoveContinuation extends B4.c_2 {
    public ActiveTask cursor;
    public final StatsReporter host;
    public StatsReporter state;
    public Object result;
    public int label;

    public SplitMoveContinuation(StatsReporter host, B4.c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        label |= 0x80000000;
        return host.moveTask(null, this);
    }
}
