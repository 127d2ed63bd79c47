/*
 * Resumable frame for TripProcessor.sumDistance. Each resume records the result and sets the sign
 * bit of label, then re-enters sumDistance with 0.0 as the first argument and this frame as the
 * second.
 */
package app.energy;

import java.util.Iterator;

import B4.ContinuationImpl;

public final class DistanceSumContinuation extends ContinuationImpl {
    public double D$0;
    public int I$0;
    public TripProcessor L$0;
    public Iterator L$1;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public DistanceSumContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.sumDistance(0.0d, this);
    }
}
