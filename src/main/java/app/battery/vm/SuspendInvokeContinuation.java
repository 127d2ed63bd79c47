/*
 * Resume point for StepCollector.collect. invokeSuspend stores the resumed result, sets the sign
 * bit of label, and re-enters collect on the same owner with a null first argument and this
 * continuation, returning whatever collect returns.
 */
package app.battery.vm;

import B4.ContinuationImpl;
import app.flow.StepCollector;
import z4.Continuation;

@SuppressWarnings("ALL")
public final class SuspendInvokeContinuation extends ContinuationImpl {
    public final StepCollector owner;
    public Object result;
    public int label;

    public SuspendInvokeContinuation(StepCollector secondCollector, Continuation continuation) {
        super(continuation);
        this.owner = secondCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
