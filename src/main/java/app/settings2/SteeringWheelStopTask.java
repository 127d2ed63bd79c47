package app.settings2;

import com.fenvevia.norririx.cluster.SteeringWheelKeyService;
import androidx.compose.runtime.DisposableEffectResult;

/**
 * Stop action that ends key capture and clears the service's key events.
 */
public final class SteeringWheelStopTask implements DisposableEffectResult {
    @Override
    public final void dispose() {
        boolean connected = SteeringWheelKeyService.serviceConnected;
        // This undoes FlagResetAction variant 10: capture is turned off and key events are cleared
        // to null.
        SteeringWheelKeyService.keyCaptureActive = false;
        SteeringWheelKeyService.keyEvents.setValue(null);
    }
}
