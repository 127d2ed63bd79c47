/*
 * Captures the three voltage doubles, a label, a click callback, a chart content function and a
 * flag word for BatteryHealthKt.VoltageChart. Each invoke replays them with the supplied composer
 * and returns Unit.INSTANCE. Nothing changes between calls, so repeated invokes pass identical
 * arguments.
 */
package app.battery.vm;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.ThreeArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import app.charges.BatteryHealthKt;
import X.ComposeUtils;
import X.Composer;
import v4.Unit;

/**
 * Recomposition lambda for the chart composable.
 */
@SuppressWarnings("ALL")
public final class ChargeStatsContent implements TwoArgFunction {

    public final double minVoltage;
    public final double avgVoltage;
    public final double maxVoltage;
    public final String label;
    public final ClickCallback onClick;
    public final ThreeArgFunction chart;
    public final int flags;

    public ChargeStatsContent(double minVoltage, double avgVoltage, double maxVoltage,
            String label, ClickCallback onClick, ThreeArgFunction chart, int flags) {
        this.minVoltage = minVoltage;
        this.avgVoltage = avgVoltage;
        this.maxVoltage = maxVoltage;
        this.label = label;
        this.onClick = onClick;
        this.chart = chart;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Bit 0 is forced on in the constructor flags before updateChangedFlags, so flags 0
        // becomes 1 and flags 1 stays 1.
        int updated = ComposeUtils.updateChangedFlags(this.flags | 1);
        BatteryHealthKt.VoltageChart(this.minVoltage, this.avgVoltage, this.maxVoltage,
                this.label, this.onClick, this.chart, composer, updated);
        return Unit.INSTANCE;
    }
}
