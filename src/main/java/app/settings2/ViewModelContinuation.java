/*
 * Continuation state for HomeViewModel.awaitStatus: it stores the resumed result and the label,
 * then re-enters awaitStatus with itself.
 */
package app.settings2;

import suspending.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final HomeViewModel viewModel;

    public ViewModelContinuation(HomeViewModel homeViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The result is saved before re-entry so that awaitStatus can read it from this object.
        this.result = obj;
        // Sign bit marks the continuation as resumed
        int i = this.label | Integer.MIN_VALUE;
        this.label = i;
        return HomeViewModel.awaitStatus(this.viewModel, this);
    }
}
