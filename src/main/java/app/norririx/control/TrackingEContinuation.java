/*
 * Resumption frame for TrackingService.awaitSetup that keeps the service and resume label;
 * invokeSuspend stores the result, sets the label's sign bit and calls awaitSetup again with this
 * frame.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.TrackingService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackingEContinuation extends ContinuationImpl {
    public TrackingService service;
    public Object result;
    public int label;
    public final TrackingService owner;

    public TrackingEContinuation(TrackingService owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return TrackingService.awaitSetup(owner, this);
    }
}
