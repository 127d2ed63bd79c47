package app.settings2;

import com.fenvevia.norririx.cluster.SteeringWheelKeyService;
import runtime.StopAction;

/**
 * Stop action that ends key capture and clears the service's key events.
 */
public final class SteeringWheelStopTask implements StopAction {
    @Override
    public final void execute() {
        boolean connected = SteeringWheelKeyService.serviceConnected;
        // This undoes FlagResetAction variant 10: capture is turned off and key events are cleared
        // to null.
        SteeringWheelKeyService.keyCaptureActive = false;
        SteeringWheelKeyService.keyEvents.setValue(null);
    }
}
