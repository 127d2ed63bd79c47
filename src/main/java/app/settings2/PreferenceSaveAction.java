package app.settings2;

import android.content.SharedPreferences;
import app.blindspot.ApplyRotationCoroutine;
import app.blindspot.BlindSpotController;
import app.blindspot.callbacks.ClickCallback;
import kotlinx.coroutines.BuildersKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Stores a chosen value in state and preferences, then launches the controller's rotation coroutine.
 */
public final class PreferenceSaveAction implements ClickCallback {
    public final int variant;
    public final int value;
    public final MutableState state;
    public final SharedPreferences preferences;
    public final boolean clusterSelected;
    public final String clusterKey;
    public final String centerKey;
    public final BlindSpotController controller;

    /**
     * @param n value to store
     * @param state state set to the value
     * @param prefs SharedPreferences the value is written to
     * @param clusterSelected chooses between the two preference keys
     * @param clusterKey key used when clusterSelected is true
     * @param centerKey key used otherwise
     * @param controller controller whose coroutine is launched afterwards
     * @param i selects the branch taken on invocation
     */
    public PreferenceSaveAction(int n, MutableState state, SharedPreferences prefs, boolean clusterSelected, String clusterKey, String centerKey, BlindSpotController controller, int i) {
        // The value and both keys are fixed at construction, so every invoke saves the same value
        // under the same key.
        this.variant = i;
        this.value = n;
        this.state = state;
        this.preferences = prefs;
        this.clusterSelected = clusterSelected;
        this.clusterKey = clusterKey;
        this.centerKey = centerKey;
        this.controller = controller;
    }

    /**
     * Saves the value and launches the rotation coroutine.
     *
     * @return unit result
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                final Object first = this.value;
                // The value is boxed to Integer and set first. The saved int is then read back
                // from the state, not taken from value directly, so the state must hold a Number
                // afterwards.
                this.state.setValue(first);
                SharedPreferences.Editor editor = this.preferences.edit();
                // clusterSelected picks which single key is written. The other key is left
                // unchanged.
                if (this.clusterSelected) {
                    editor.putInt(this.clusterKey, ((Number) this.state.getValue()).intValue()).apply();
                } else {
                    editor.putInt(this.centerKey, ((Number) this.state.getValue()).intValue()).apply();
                }

                // Throws NullPointerException here if controller is null, before the coroutine is
                // built.
                this.controller.getClass();
                ApplyRotationCoroutine rotation = new ApplyRotationCoroutine(this.controller, null);
                // The rotation is launched in the controller's own scope only after apply() has
                // queued the write, so the new value is already visible to preference readers.
                BuildersKt.launch(this.controller.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, rotation);
                return Unit.INSTANCE;
            }
            default: {
                final Object first = this.value;
                this.state.setValue(first);
                SharedPreferences.Editor editor = this.preferences.edit();
                if (this.clusterSelected) {
                    editor.putInt(this.clusterKey, ((Number) this.state.getValue()).intValue()).apply();
                } else {
                    editor.putInt(this.centerKey, ((Number) this.state.getValue()).intValue()).apply();
                }

                this.controller.getClass();
                ApplyRotationCoroutine rotation = new ApplyRotationCoroutine(this.controller, null);
                BuildersKt.launch(this.controller.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, rotation);
                return Unit.INSTANCE;
            }
        }

    }
}
