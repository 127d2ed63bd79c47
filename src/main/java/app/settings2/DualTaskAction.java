package app.settings2;

import app.blindspot.callbacks.TwoArgFunction;
import runtime.Composer;
import runtime.ComposeUtils;
import v4.Unit;

/**
 * Composable action that forwards one state and one view model to a settings section.
 */
public final class DualTaskAction implements TwoArgFunction {
    public final int variant;
    public final SettingsUiState state;
    public final HomeViewModel viewModel;
    public final int flags;

    /**
     * @param state settings UI state passed to the section
     * @param viewModel view model passed to the section
     * @param flags Compose changed-state bits
     * @param variant selects which section is rendered
     */
    public DualTaskAction(SettingsUiState state, HomeViewModel viewModel, int flags, int variant) {
        // The variant picks the section, so one instance always renders the same section.
        this.variant = variant;
        this.state = state;
        this.viewModel = viewModel;
        this.flags = flags;
    }

    /**
     * Calls the selected section with the wrapped state and view model.
     *
     * @param obj composer
     * @param obj2 boxed changed-state integer
     * @return unit result
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only variant 0 renders AboutSection; every other value renders AppDataSettings with the
        // same state and view model.
        switch (variant) {
            case 0:
                // Bit 0 is always set on the flags before changedFlags, e.g. 0 becomes 1.
                int changed = ComposeUtils.changedFlags(this.flags | 1);
                SettingsSections.AboutSection(this.state, this.viewModel, composer, changed);
                return Unit.INSTANCE;
            default:
                int changed2 = ComposeUtils.changedFlags(this.flags | 1);
                SettingsSections.AppDataSettings(this.state, this.viewModel, composer, changed2);
                return Unit.INSTANCE;
        }
    }
}
