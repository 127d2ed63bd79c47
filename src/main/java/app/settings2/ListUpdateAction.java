/*
 * Captures the arguments of one of two composables and calls it when invoked with a Composer and a
 * boxed int: variant 0 calls SettingsSections.EditDialog, variant 1 calls
 * AudioSettingsComposables.showExternalGainOptions. Which constructor is used fixes the variant.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import app.blindspot.callbacks.TwoArgFunction;
import app.dradano.ui.AudioSettingsComposables;
import runtime.Composer;
import runtime.ComposeUtils;
import v4.Unit;

import java.util.ArrayList;

/**
 * Composable call that renders either the edit dialog or the external gain options.
 */
public final class ListUpdateAction implements TwoArgFunction {
    public final int variant;

    public final OneArgFunction first;

    /**
     * Holds the ClickCallback for variant 0 or the ArrayList for variant 1, cast back at invoke.
     */
    public final Object target;

    public final OneArgFunction second;

    /**
     * valueA and valueB swap roles: in variant 0 valueA feeds the changed flags and valueB is the
     * last argument; in variant 1 valueB feeds the flags and valueA follows the list.
     */
    public final int valueA;

    public final int valueB;

    public ListUpdateAction(OneArgFunction first, ClickCallback target, OneArgFunction second, int valueA, int valueB) {
        this.variant = 0;
        this.first = first;
        this.target = target;
        this.second = second;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    public ListUpdateAction(ArrayList target, int valueA, OneArgFunction first, OneArgFunction second, int valueB) {
        this.variant = 1;
        this.target = target;
        this.valueA = valueA;
        this.first = first;
        this.second = second;
        this.valueB = valueB;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed = ComposeUtils.changedFlags(this.valueA | 1);
                SettingsSections.EditDialog(this.first, (ClickCallback) this.target, this.second, composer, changed, this.valueB);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // With valueB 4 this passes changedFlags(5), since bit 0 is set first.
                int changed = ComposeUtils.changedFlags(this.valueB | 1);
                ArrayList list = (ArrayList) this.target;
                AudioSettingsComposables.showExternalGainOptions(list, this.valueA, this.first, this.second, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
