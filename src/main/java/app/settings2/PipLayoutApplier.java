/*
 * Forwards captured preferences, the pipEnabled flag, six preference key names, a controller and
 * four Compose states to ButtonColors.applyPipLayout. It inserts the fixed keys pip_width_pct and
 * pip_height_pct right after the rotated keys. The index stored at construction selects a switch
 * branch, but indexes 0, 1 and 2 and the default branch all pass the same arguments in the same
 * order. As a result, every instance makes the same call for the same captured values.
 */
package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.BlindSpotController;
import app.blindspot.callbacks.NoArgFunction;
import app.device.register.ButtonColors;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PipLayoutApplier implements NoArgFunction {
    public final int index;
    public final SharedPreferences prefs;
    public final boolean pipEnabled;
    public final String xKey;
    public final String yKey;
    public final String rotatedXKey;
    public final String rotatedYKey;
    /**
     * These two key names are passed to applyPipLayout right after pip_width_pct and
     * pip_height_pct. What gets stored under them is decided inside applyPipLayout.
     */
    public final String widthLabelKey;
    public final String heightLabelKey;
    /**
     * Passed through unchanged as the controller argument; no field of it is read here.
     */
    public final BlindSpotController layoutState;
    public final MutableState widthState;
    public final MutableState heightState;
    public final MutableState xState;
    public final MutableState yState;

    /**
     * The constructor's parameter order differs from the call's: index comes last here and is
     * never forwarded, and the two literal keys are added only at call time. Adding a parameter
     * therefore means updating both lists.
     */
    public PipLayoutApplier(SharedPreferences prefs, boolean pipEnabled, String xKey, String yKey, String rotatedXKey, String rotatedYKey, String widthLabelKey, String heightLabelKey, BlindSpotController layoutState, MutableState widthState, MutableState heightState, MutableState xState, MutableState yState, int index) {
        this.index = index;
        this.prefs = prefs;
        this.pipEnabled = pipEnabled;
        this.xKey = xKey;
        this.yKey = yKey;
        this.rotatedXKey = rotatedXKey;
        this.rotatedYKey = rotatedYKey;
        this.widthLabelKey = widthLabelKey;
        this.heightLabelKey = heightLabelKey;
        this.layoutState = layoutState;
        this.widthState = widthState;
        this.heightState = heightState;
        this.xState = xState;
        this.yState = yState;
    }

    @Override
    public final Object invoke() {
        // Fields are copied to locals only so they can be passed on; nothing here reads or changes
        // their values.
        final String xKey = this.xKey;
        final String yKey = this.yKey;
        final String rotatedXKey = this.rotatedXKey;
        final String rotatedYKey = this.rotatedYKey;
        final String widthLabelKey = this.widthLabelKey;
        final String heightLabelKey = this.heightLabelKey;
        final MutableState widthState = this.widthState;
        final MutableState heightState = this.heightState;
        switch (index) {
            case 2 -> {
                final MutableState xState = this.xState;
                final MutableState yState = this.yState;
                // applyPipLayout takes fifteen positional arguments. Swapping two keys or two
                // states would still compile, because the keys all share type String and the
                // states all share type MutableState, so the order has to be kept right by hand.
                ButtonColors.applyPipLayout(this.prefs, this.pipEnabled, xKey, yKey, rotatedXKey, rotatedYKey, "pip_width_pct", "pip_height_pct", widthLabelKey, heightLabelKey, this.layoutState, widthState, heightState, xState, yState);
                return Unit.INSTANCE;
            }
            case 1 -> {
                final MutableState xState = this.xState;
                final MutableState yState = this.yState;
                ButtonColors.applyPipLayout(this.prefs, this.pipEnabled, xKey, yKey, rotatedXKey, rotatedYKey, "pip_width_pct", "pip_height_pct", widthLabelKey, heightLabelKey, this.layoutState, widthState, heightState, xState, yState);
                return Unit.INSTANCE;
            }
            case 0 -> {
                final MutableState xState = this.xState;
                final MutableState yState = this.yState;
                ButtonColors.applyPipLayout(this.prefs, this.pipEnabled, xKey, yKey, rotatedXKey, rotatedYKey, "pip_width_pct", "pip_height_pct", widthLabelKey, heightLabelKey, this.layoutState, widthState, heightState, xState, yState);
                return Unit.INSTANCE;
            }
            default -> {
                final MutableState xState = this.xState;
                final MutableState yState = this.yState;
                ButtonColors.applyPipLayout(this.prefs, this.pipEnabled, xKey, yKey, rotatedXKey, rotatedYKey, "pip_width_pct", "pip_height_pct", widthLabelKey, heightLabelKey, this.layoutState, widthState, heightState, xState, yState);
                return Unit.INSTANCE;
            }
        }
    }
}
