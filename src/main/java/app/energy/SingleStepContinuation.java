/*
 * Resumable frame for TripProcessor.runStep. Resuming stores the result, sets the sign bit of
 * label and calls runStep again with this frame, passing its return value back.
 */
package app.energy;

import B4.ContinuationImpl;

public final class SingleStepContinuation extends ContinuationImpl {
    public int I$0;
    public TripProcessor L$0;
    public Object result;
    public int label;
    public final TripProcessor this$0;

    public SingleStepContinuation(TripProcessor processor, ContinuationImpl completion) {
        super(completion);
        this.this$0 = processor;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runStep(this);
    }
}
