/*
 * Forwards each value collected from a flow into one of TrackingService's shared state flows,
 * chosen by kind. The four shared instances cover kinds 0 to 3: 0 writes runningFlag, 1
 * grantedFlag, 2 statusText and 3 activeFlag. emit casts the value to Boolean or String, sets the
 * state and returns Unit without ever suspending.
 */
package app.norririx.control;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.fenvevia.norririx.service.TrackingService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ActiveTask implements FlowCollector {
    public static final ActiveTask running = new ActiveTask(0);
    public static final ActiveTask granted = new ActiveTask(1);
    public static final ActiveTask status = new ActiveTask(2);
    public static final ActiveTask active = new ActiveTask(3);
    /**
     * Selects the target flow; any value other than 0, 1 and 2 falls through to activeFlag.
     */
    public final int kind;

    public ActiveTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                {
                    // The cast throws ClassCastException if the collected flow emits anything but
                    // a Boolean; case 2 likewise expects a String.
                    Boolean flag = (Boolean) value;
                    MutableStateFlow state = TrackingService.runningFlag;
                    state.setValue(flag);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Boolean flag = (Boolean) value;
                    MutableStateFlow state = TrackingService.grantedFlag;
                    state.setValue(flag);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    String text = (String) value;
                    TrackingService.statusText.setValue(text);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Boolean flag = (Boolean) value;
                    MutableStateFlow state = TrackingService.activeFlag;
                    state.setValue(flag);
                    return Unit.INSTANCE;
                }
        }
    }
}
