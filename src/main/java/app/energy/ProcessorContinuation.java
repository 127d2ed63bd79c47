/*
 * Resumable frame for TripProcessor.process. On resume it stores the result, sets the sign bit of
 * label and re-enters process with itself.
 */
package app.energy;

import B4.ContinuationImpl;

public final class ProcessorContinuation extends ContinuationImpl {
    public TripProcessor L$0;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public ProcessorContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.process(this);
    }
}
