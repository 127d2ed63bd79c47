/*
 * Resumable frame for TripProcessor.processBatch. When resumed, it stores the incoming result,
 * sets the sign bit of label and calls processBatch again with itself, returning whatever
 * processBatch returns.
 */
package app.energy;

import B4.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
    public Object L$0;
    public TripBatch L$1;
    public TripProcessor L$2;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public BatchContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processBatch(this);
    }
}
