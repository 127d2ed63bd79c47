/*
 * Saved state for a suspended ensureStarted call on the controller: the host, the last result and
 * the resume label survive between suspensions.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnsureStartedContinuation extends ContinuationImpl {
    public BlindSpotController host;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public EnsureStartedContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On resume the value is stored and the sign bit of label flags the call as a resumption.
        // ensureStarted is then re-entered with this object.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.ensureStarted(false, this);
    }
}
