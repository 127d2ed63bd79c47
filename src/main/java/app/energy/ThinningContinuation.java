/*
 * Resumable frame for DataThinningWorker.runThinning, built on the Kotlin coroutine
 * ContinuationImpl. Resuming stores the incoming result, sets the sign bit of label and re-enters
 * runThinning with this frame, returning its result.
 */
package app.energy;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.fenvevia.norririx.data.local.DataThinningWorker;

public final class ThinningContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public long J$0;
    public long J$1;
    public DataThinningWorker L$0;
    public Object result;
    public int label;
    public final DataThinningWorker this$0;

    public ThinningContinuation(DataThinningWorker worker, ContinuationImpl completion) {
        super(completion);
        this.this$0 = worker;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runThinning(this);
    }
}
