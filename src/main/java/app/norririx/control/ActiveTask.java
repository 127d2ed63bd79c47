package app.norririx.control;

import U4.a0_2;

import com.fenvevia.norririx.service.TrackingService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A collector that pushes each emitted value into one TrackingService field. Use the four shared
 * instances rather than new ones.
 */
public final class ActiveTask implements FlowCollector {
    public static final ActiveTask running = new ActiveTask(0);
    public static final ActiveTask granted = new ActiveTask(1);
    public static final ActiveTask status = new ActiveTask(2);
    public static final ActiveTask active = new ActiveTask(3);
    public final int kind;

    public ActiveTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Kind 0 goes to runningFlag, 1 to grantedFlag, 2 to statusText, and anything else to
        // activeFlag. The cast throws if a flow emits the wrong type. The method always returns
        // Unit and never suspends.
        switch (kind) {
            case 0:
                {
                    Boolean flag = (Boolean) value;
                    a0_2 state = TrackingService.runningFlag;
                    state.k(null, flag);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Boolean flag = (Boolean) value;
                    a0_2 state = TrackingService.grantedFlag;
                    state.k(null, flag);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    String text = (String) value;
                    TrackingService.statusText.j(text);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Boolean flag = (Boolean) value;
                    a0_2 state = TrackingService.activeFlag;
                    state.k(null, flag);
                    return Unit.INSTANCE;
                }
        }
    }
}
