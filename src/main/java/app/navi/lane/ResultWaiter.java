/*
 * Continuation step used by MediaSessionGrant.grantAccess. resume stores the incoming value in
 * result, flags state, and calls grantAccess again, passing itself as the continuation.
 */
package app.navi.lane;

import app.coroutines.ContinuationStep;

public final class ResultWaiter extends ContinuationStep {
    public Object result;
    public int state;
    public final MediaSessionGrant dispatcher;

    public ResultWaiter(MediaSessionGrant dispatcher, ContinuationStep continuation) {
        super(continuation);
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // sign bit marks the state as resumed before re-entering the dispatcher
        this.state |= Integer.MIN_VALUE;
        return this.dispatcher.grantAccess(null, this);
    }

}
