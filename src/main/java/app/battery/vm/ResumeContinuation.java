package app.battery.vm;

import A4.CoroutineSingletons;
import B4.ContinuationImpl;

@SuppressWarnings("ALL")
public final class ResumeContinuation extends ContinuationImpl {
    public BatteryViewModel savedOwner;
    public final BatteryViewModel owner;
    public Object result;
    public int label;

    public ResumeContinuation(BatteryViewModel batteryViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = batteryViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit marks this as a resume for startPolling. Whatever startPolling returns,
        // this passes on to the caller.
        return BatteryViewModel.startPolling(this.owner, this);
    }
}
