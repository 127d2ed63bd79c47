/*
 * Holds the suspended state of TrackingLambda.tick: the tracker, the data, a timestamp and value
 * kept both raw and boxed, a boxed previous value, and the resume label. invokeSuspend stores the
 * result, sets the label's sign bit to mark a resumption and calls tick again with this frame.
 */
package app.norririx.control;

import app.settings.TrackingLambda;
import app.trip.summary.DiParsData;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TickContinuation extends ContinuationImpl {
    public TrackingLambda tracker;
    public DiParsData data;
    public Long boxedTimestamp;
    public Double boxedValue;
    public Double boxedPrevious;
    public long timestamp;
    public double value;
    public Object result;
    public int label;
    public final TrackingLambda owner;

    public TickContinuation(TrackingLambda owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.tick(null, this);
    }
}
