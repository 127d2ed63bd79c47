/*
 * Runs one reset or tap action on a HomeViewModel, chosen by an index set at construction. Index 0
 * sets seatChannelStore to RouteKind.UNKNOWN, index 1 clears the energy-data detector, and index 2
 * or any other index calls registerTap.
 */
package app.settings2;

import app.blindspot.callbacks.NoArgFunction;
import app.device.register.RouteKind;
import app.energy.EnergyDataDeadDetector;
import kotlin.Unit;

public final class StateResetTask implements NoArgFunction {
    public final int index;
    public final HomeViewModel owner;

    public StateResetTask(HomeViewModel owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0 -> {
                this.owner.seatChannelStore.set(RouteKind.UNKNOWN);
                return Unit.INSTANCE;
            }
            case 1 -> {
                final EnergyDataDeadDetector detector = this.owner.energyDataDeadDetector;
                // The watchdog is cancelled before the fields are cleared. The detector object
                // itself is reset in place rather than replaced, so any other holder of it sees
                // the cleared lastReading, receiving, lastReadingTime and reported values.
                detector.watchdog.cancel();
                detector.lastReading = null;
                detector.receiving = false;
                detector.lastReadingTime = null;
                detector.reported = false;
                return Unit.INSTANCE;
            }
            case 2 -> {
                this.owner.registerTap();
                return Unit.INSTANCE;
            }
            default -> {
                this.owner.registerTap();
                return Unit.INSTANCE;
            }
        }
    }
}
