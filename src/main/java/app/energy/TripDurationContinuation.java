/*
 * Resumable frame for TripProcessor.computeDurations. Resuming stores the result, sets the sign
 * bit of label and calls computeDurations with this frame. The other public fields, including an
 * Iterator and a BydTripRecord slot, are not touched here.
 */
package app.energy;

import java.util.Iterator;

import B4.ContinuationImpl;

public final class TripDurationContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public long J$0;
    public long J$1;
    public long J$2;
    public TripProcessor L$0;
    public Iterator L$1;
    public BydTripRecord L$2;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public TripDurationContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.computeDurations(this);
    }
}
