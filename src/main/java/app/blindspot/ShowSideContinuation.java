/*
 * Saved state for a suspended showSide call on the controller: the host, side, target, delay, last
 * result and resume label are kept between suspensions.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShowSideContinuation extends ContinuationImpl {
    public BlindSpotController host;
    public BlindSpotSide side;
    public Object target;
    public long delay;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public ShowSideContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the value and sets label's sign bit to mark the resumption. showSide is
        // then called again with this object as its continuation.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.showSide(0L, null, this);
    }
}
