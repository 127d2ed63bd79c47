/*
 * Copies the current bounds of a SplitHost into two Compose states, then sets a third state to a
 * LayoutWidth mode: WIDE for index 0 and NARROW for any other index. Both branches do the same
 * copy, with getWidePkg going to widthState and getNarrowPkg to heightState, so only the mode
 * differs between instances.
 */
package app.settings2;

import app.blindspot.callbacks.NoArgFunction;
import app.split.LayoutWidth;
import app.split.SplitHost;
import app.split.SplitPair;
import androidx.compose.runtime.MutableState;

public final class LayoutModeSetter implements NoArgFunction {
    public final int index;
    public final SplitHost source;
    public final MutableState widthState;
    public final MutableState heightState;
    public final MutableState modeState;

    public LayoutModeSetter(SplitHost source, MutableState widthState, MutableState heightState, MutableState modeState, int index) {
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
                // When getBounds returns null, both size states keep their previous values, but
                // the mode below is still set. Callers can therefore see a new mode alongside old
                // sizes.
                if (bounds != null) {
                    this.widthState.setValue(bounds.getWidePkg());
                    this.heightState.setValue(bounds.getNarrowPkg());
                }
                this.modeState.setValue(LayoutWidth.WIDE);
                return kotlin.Unit.INSTANCE;
            }
            default -> {
                final SplitPair bounds = this.source.getBounds();
                if (bounds != null) {
                    this.widthState.setValue(bounds.getWidePkg());
                    this.heightState.setValue(bounds.getNarrowPkg());
                }
                this.modeState.setValue(LayoutWidth.NARROW);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
