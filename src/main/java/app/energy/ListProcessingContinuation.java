/*
 * Resumable frame for TripProcessor.processList. Each resume saves the result passed in, sets the
 * sign bit of label and calls processList again with this frame, returning its result unchanged.
 */
package app.energy;

import java.util.Iterator;
import java.util.List;

import B4.ContinuationImpl;

public final class ListProcessingContinuation extends ContinuationImpl {
    public int I$0;
    public Object L$0;
    public List L$1;
    public Iterator L$2;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public ListProcessingContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processList(this);
    }
}
