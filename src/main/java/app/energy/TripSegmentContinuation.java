/*
 * Resumable frame for TripProcessor.splitSegments. On resume it records the result, sets the sign
 * bit of label and re-enters splitSegments with itself. The two lists, the iterator, the record
 * slot and the numeric fields are not written by this class.
 */
package app.energy;

import java.util.Iterator;
import java.util.List;

import B4.ContinuationImpl;

public final class TripSegmentContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public long J$0;
    public long J$1;
    public TripProcessor L$0;
    public List L$1;
    public List L$2;
    public Iterator L$3;
    public BydTripRecord L$4;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public TripSegmentContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.splitSegments(this);
    }
}
