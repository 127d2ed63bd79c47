/*
 * Saved state for the controller's static teardown routine while it is suspended: the host, the
 * last result and the resume label.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public BlindSpotController host;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public StartContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the value, sets the sign bit of label, and re-enters teardown with this
        // object as its continuation.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BlindSpotController.teardown(this.controller, null, this);
    }
}
