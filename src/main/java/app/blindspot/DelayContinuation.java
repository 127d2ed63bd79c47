/*
 * Saved state of a suspended runAfterDelay call on the controller. The fields keep the host, the
 * delay, the last result and the resume label between suspensions.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelayContinuation extends ContinuationImpl {
    public BlindSpotController host;
    public long delay;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public DelayContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value and sets the sign bit of label to mark a resumption, following
        // the Kotlin coroutine convention. It then re-enters runAfterDelay with this object as its
        // continuation.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.runAfterDelay(0L, this, null);
    }
}
