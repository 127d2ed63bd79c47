package app.settings2;

import app.blindspot.callbacks.NoArgFunction;
import app.split.LayoutWidth;
import app.split.SplitHost;
import app.split.SplitPair;
import core.UnitValue;
import runtime.MutableState2;

/**
 * Copies the host's current package pair into the width and height states. Index 0 selects WIDE;
 * any other index selects NARROW.
 */
public final class LayoutModeSetter implements NoArgFunction {
    public final int index;
    public final SplitHost source;
    public final MutableState2 widthState;
    public final MutableState2 heightState;
    public final MutableState2 modeState;

    public LayoutModeSetter(SplitHost source, MutableState2 widthState, MutableState2 heightState, MutableState2 modeState, int index) {
        this.index = index;
        this.source = source;
        this.widthState = widthState;
        this.heightState = heightState;
        this.modeState = modeState;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0 -> {
                final SplitPair bounds = this.source.getBounds();
                // With null bounds, the width and height states keep their old values, but the
                // mode is still switched.
                if (bounds != null) {
                    // In both branches, widePkg goes to widthState and narrowPkg to heightState.
                    this.widthState.setValue(bounds.widePkg);
                    this.heightState.setValue(bounds.narrowPkg);
                }
                this.modeState.setValue(LayoutWidth.WIDE);
                return UnitValue.INSTANCE;
            }
            default -> {
                final SplitPair bounds = this.source.getBounds();
                if (bounds != null) {
                    this.widthState.setValue(bounds.widePkg);
                    this.heightState.setValue(bounds.narrowPkg);
                }
                this.modeState.setValue(LayoutWidth.NARROW);
                return UnitValue.INSTANCE;
            }
        }
    }
}
