/*
 * Resets a picture-in-picture layout to built-in defaults in three steps. It writes default
 * integers to SharedPreferences, copies matching numbers into five Compose states, and launches
 * ApplyRotationCoroutine on the controller's scope. Which keys are written and which numbers are
 * used depend on the pipEnabled and landscape flags captured at construction, so one instance
 * always resets the same way.
 */
package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.ApplyRotationCoroutine;
import app.blindspot.BlindSpotController;
import app.blindspot.callbacks.NoArgFunction;
import kotlinx.coroutines.BuildersKt;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PipDefaultsResetter implements NoArgFunction {
    public final SharedPreferences prefs;
    public final boolean pipEnabled;
    public final boolean landscape;
    public final String xKey;
    public final String yKey;
    public final String rotatedXKey;
    public final String rotatedYKey;
    public final String widthKey;
    public final String heightKey;
    public final String enabledKey;
    public final String disabledKey;
    public final BlindSpotController viewModel;
    public final MutableState widthState;
    public final MutableState heightState;
    public final MutableState xState;
    public final MutableState yState;
    public final MutableState errorState;

    public PipDefaultsResetter(SharedPreferences prefs, boolean pipEnabled, boolean landscape, String xKey, String yKey, String rotatedXKey, String rotatedYKey, String widthKey, String heightKey, String enabledKey, String disabledKey, BlindSpotController viewModel, MutableState widthState, MutableState heightState, MutableState xState, MutableState yState, MutableState errorState) {
        this.prefs = prefs;
        this.pipEnabled = pipEnabled;
        this.landscape = landscape;
        this.xKey = xKey;
        this.yKey = yKey;
        this.rotatedXKey = rotatedXKey;
        this.rotatedYKey = rotatedYKey;
        this.widthKey = widthKey;
        this.heightKey = heightKey;
        this.enabledKey = enabledKey;
        this.disabledKey = disabledKey;
        this.viewModel = viewModel;
        this.widthState = widthState;
        this.heightState = heightState;
        this.xState = xState;
        this.yState = yState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        final SharedPreferences.Editor editor = this.prefs.edit();
        if (this.pipEnabled) {
            // With pip enabled, landscape stores 36 and 54 under the x and y keys and portrait
            // stores 50 and 50. The rotated x and y keys get 50 in both orientations.
            final SharedPreferences.Editor withX = editor.putInt(this.xKey, this.landscape ? 36 : 50);
            final SharedPreferences.Editor withY = withX.putInt(this.yKey, this.landscape ? 54 : 50);
            final SharedPreferences.Editor withRotatedX = withY.putInt(this.rotatedXKey, 50);
            withRotatedX.putInt(this.rotatedYKey, 50);
        } else {
            // With pip disabled, the fixed keys pip_width_pct and pip_height_pct get 36 and 54.
            // widthKey gets 33 in landscape or 66 otherwise, and heightKey gets 20.
            editor.putInt("pip_width_pct", 36).putInt("pip_height_pct", 54).putInt(this.widthKey, this.landscape ? 33 : 66).putInt(this.heightKey, 20);
        }
        // Only the key that matches the branch taken above is reset to 0; the other one is left as
        // it was.
        final String key = this.pipEnabled ? this.enabledKey : this.disabledKey;
        editor.putInt(key, 0);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the state updates below do not wait for the disk write.
        editor.apply();
        // The states copy the stored numbers by position rather than by key name. With pip
        // disabled in portrait, the stored values 36, 54, 66 and 20 become width 36, height 54, x
        // 66 and y 20. With pip enabled in landscape, the states become width 36, height 54, x 50
        // and y 50.
        final Integer widthValue = this.pipEnabled ? (this.landscape ? 36 : 50) : 36;
        this.widthState.setValue(widthValue);
        final Integer heightValue = this.pipEnabled ? (this.landscape ? 54 : 50) : 54;
        this.heightState.setValue(heightValue);
        final Integer xValue = this.pipEnabled ? 50 : (this.landscape ? 33 : 66);
        this.xState.setValue(xValue);
        this.yState.setValue(this.pipEnabled ? 50 : 20);
        // The error state is cleared to 0 on every reset, whichever branch ran.
        this.errorState.setValue(0);
        final BlindSpotController controller = this.viewModel;
        // An empty extra context means the coroutine runs with whatever context controller.scope
        // already carries. invoke returns Unit without waiting for the coroutine to finish.
        BuildersKt.launch(controller.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ApplyRotationCoroutine(controller, null));
        return Unit.INSTANCE;
    }
}
