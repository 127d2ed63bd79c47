/*
 * Resumption frame for TrackingService.processEntry, holding the service, two saved objects, a
 * text, a time and the resume label. On resumption it records the result, sets the label's sign
 * bit and reenters processEntry with this frame, passing zero and nulls for the other arguments.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.TrackingService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackingCContinuation extends ContinuationImpl {
    public TrackingService service;
    public Object first;
    public Object second;
    public String text;
    public long time;
    public Object result;
    public int label;
    public final TrackingService owner;

    public TrackingCContinuation(TrackingService owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return TrackingService.processEntry(owner, 0L, null, null, this);
    }
}
