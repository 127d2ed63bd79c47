/*
 * Resumable frame for TripProcessor.filterTrips. When resumed, it saves the result, sets the sign
 * bit of label and re-enters filterTrips with itself. The Iterator and counter fields are not
 * touched here.
 */
package app.energy;

import java.util.Iterator;

import B4.ContinuationImpl;

public final class TripFilterContinuation extends ContinuationImpl {
    public int I$0;
    public TripProcessor L$0;
    public Iterator L$1;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public TripFilterContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.filterTrips(this);
    }
}
